package com.sellerel.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * @Description 状态栏颜色
 */
public class TranslucentStatusBar {

    /**
     * Paints the status bar with the colour resource; darkIcons asks for dark status-bar icons
     * (API 23+), for light colours such as white.
     */
    public static void setImmersiveStatusBar(Activity activity, boolean darkIcons, int colorRes) {
        Window window = activity.getWindow();
        // The translucent flag must be off and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS on, or
        // setStatusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(colorRes));
        if (darkIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This replaces all other system UI flags. A call with false does not clear this flag,
            // so dark icons from an earlier call remain.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
