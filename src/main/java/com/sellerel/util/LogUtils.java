/*
 * Sends error-level log lines under the tag from Constants.
 */
package com.sellerel.util;

import android.util.Log;

/**
 * @Description 日志工具类
 */
public class LogUtils {

    public static void e(String msg) {
        Log.e(Constants.TAG, "" + msg);
    }
}
