/*
 * Reads the screen's width and height, in raw pixels, from the activity's display metrics.
 */
package com.sellerel.util;

import android.app.Activity;

/**
 * @Description 屏幕尺寸 (px)
 */
public class MeasureWidthUtils {

    public static int measure(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height counterpart of measure, with no dp conversion.
     */
    public static int measureHi(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
