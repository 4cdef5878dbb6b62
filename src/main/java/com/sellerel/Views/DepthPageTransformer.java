package com.sellerel.Views;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page turn with depth: the page going left slides away normally, the page coming from the
 * right stays in place behind it, fading in and growing from MIN_SCALE.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        // position is the page's offset in page widths: 0 is centred, -1 one page left, 1 one page
        // right.
        if (position < -1 || position > 1) {
            // Off screen.
            page.setAlpha(0f);
        } else if (position <= 0) {
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // Cancel the pager's own slide, so the page stays put while the one above moves off.
            page.setAlpha(1 - position);
            // E.g. position 0.5: shifted back by half a width, alpha 0.5 and scale 0.875.
            page.setTranslationX(page.getWidth() * -position);
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
