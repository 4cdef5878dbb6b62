/*
 * One no-argument callback, signalled once an operation succeeds.
 */
package com.sellerel.interfaces;

public interface SucceedListener {

    /**
     * refresh adapter
     */
    void onSuccessRefreshing();
}
