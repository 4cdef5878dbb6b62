package com.sellerel.util;

/**
 * @Description 防止按钮连续点击
 */
public class ButtonUtils {

    private static final long DIFF = 1000;
    private static long lastClickTime;
    private static int lastViewId = -1;

    /**
     * True when the same view was clicked again within a second of the last accepted click.
     */
    public static boolean isFastDoubleClick(int viewId) {
        long time = System.currentTimeMillis();
        if (viewId == lastViewId && time - lastClickTime < DIFF) {
            return true;
        }
        // Only accepted clicks move the time, so fast repeated taps let one click through about
        // every second.
        lastClickTime = time;
        lastViewId = viewId;
        return false;
    }
}
