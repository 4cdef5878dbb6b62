/*
 * Shows short toasts and a top banner; the banner is a TextView added to the activity's content
 * frame and removed later by a delayed post on the banner view itself.
 */
package com.sellerel.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellerel.eshop.R;

/**
 * @Description 提示工具类: toasts and the top alert banner.
 */
public class ToastUtils {

    /**
     * Milliseconds the banner stays before it removes itself.
     */
    private static final long ALERT_DURATION = 2500;

    public static void showToast(Activity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows msg in a banner across the top of the screen for a few seconds.
     */
    public static void showAlerter(Activity activity, String msg) {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final TextView alert = new TextView(activity);
        int padding = StringUtils.dp2px(activity, 16);
        alert.setPadding(padding, padding, padding, padding);
        alert.setBackgroundColor(activity.getResources().getColor(R.color.main_bg));
        // Elevation reuses the 16 dp padding value, raising the banner over its sibling views in
        // the content frame.
        alert.setElevation(padding);
        alert.setTextColor(Color.WHITE);
        alert.setTextSize(15);
        alert.setText(msg);
        // Added last with Gravity.TOP in the content FrameLayout, so it overlays the top of the
        // screen instead of pushing the layout down.
        content.addView(alert, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        alert.postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(alert);
            }
        }, ALERT_DURATION);
    }
}
