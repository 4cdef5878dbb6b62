package com.sellerel.util;

import android.app.Activity;

import com.sellerel.eshop.R;

/**
 * @Description 标题栏配色的状态栏
 */
public class SystemBarUtils {

    /**
     * Gives the status bar the title-bar colour (main_bg) with light icons.
     */
    public static void setTitleColor1(Activity activity) {
        // With false the light-status-bar flag is never set, so the icons stay light.
        TranslucentStatusBar.setImmersiveStatusBar(activity, false, R.color.main_bg);
    }
}
