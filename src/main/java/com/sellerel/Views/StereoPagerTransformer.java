/*
 * ViewPager page transformer that turns pages about their vertical centre line like the faces of a
 * cube, easing the angle with a two-piece curve.
 */
package com.sellerel.Views;

import android.animation.TimeInterpolator;
import android.support.v4.view.ViewPager;
import android.view.View;

public class StereoPagerTransformer implements ViewPager.PageTransformer {
    private static final float MAX_ROTATE_Y = 90.0f;
    private static final TimeInterpolator sInterpolator = new TimeInterpolator() {
        @Override
        public float getInterpolation(float input) {
            // The curve is linear up to 0.7 and quartic after. Both pieces give 21.6 degrees at
            // 0.7, an input of 0.5 gives about 15.4 degrees, and 1 gives 90.
            return input < 0.7 ?
                    (float) Math.pow(0.7, 3) * input * MAX_ROTATE_Y :
                    (float) Math.pow(input, 4) * MAX_ROTATE_Y;
        }
    };
    private final float pageWidth;

    public StereoPagerTransformer(float pageWidth) {
        this.pageWidth = pageWidth;
    }

    @Override
    public void transformPage(View view, float position) {
        view.setPivotY(view.getHeight() / 2);

        if (position < -1) {
            view.setPivotX(0);
            view.setRotationY(MAX_ROTATE_Y);
        } else if (position <= 0) {
            // Pages moving off to the left hinge on their right edge, and pages on the right hinge
            // on their left edge. pageWidth must be the page width in pixels.
            view.setPivotX(pageWidth);
            view.setRotationY(-sInterpolator.getInterpolation(-position));
        } else if (position <= 1) {
            view.setPivotX(0);
            view.setRotationY(sInterpolator.getInterpolation(position));
        } else {
            view.setPivotX(0);
            view.setRotationY(MAX_ROTATE_Y);
        }
    }
}
