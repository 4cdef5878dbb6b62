/*
 * Callback run when an alert is hidden; it takes no arguments.
 */
package com.sellerel.Alerters;

public interface OnHideAlertListener {
    void onHide();
}
