/*
 * Callback run when an alert is shown; it takes no arguments.
 */
package com.sellerel.Alerters;

public interface OnShowAlertListener {
    void onShow();
}
