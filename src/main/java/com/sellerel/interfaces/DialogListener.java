package com.sellerel.interfaces;

import android.app.Dialog;

/**
 * call back listener interface
 */

public interface DialogListener {

    /**
     * Receives the dialog the event came from, so the listener can dismiss or read it directly.
     */
    void onDialogListener(Dialog dialog);
}
