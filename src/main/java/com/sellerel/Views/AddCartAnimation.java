package com.sellerel.Views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sellerel.interfaces.AnimationChange;

/**
 * "Fly to cart": a copy of the tapped image moves along a curve from the tapped view to the cart
 * icon, then is removed and the listener's onChangeAnimation() runs.
 */
public class AddCartAnimation {

    private static final long DURATION = 500;

    /**
     * @param start  the tapped view; its image is copied
     * @param cart   the cart icon the copy flies to
     * @param parent the layout that holds the copy while it flies; must contain both views' area
     * @param count  number of dishes added (the callers add one at a time; not shown)
     */
    public static void AddToCart(ImageView start, ImageView cart, Activity activity,
                                 final RelativeLayout parent, int count, final AnimationChange change) {
        final ImageView copy = new ImageView(activity);
        copy.setImageDrawable(start.getDrawable());
        // Same size as the tapped view; it sits at the parent's top-left and is placed only by
        // translation.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(start.getWidth(), start.getHeight());
        parent.addView(copy, params);

        // Window positions made relative to the parent; the copy flies to the cart's centre.
        int[] parentLoc = new int[2];
        int[] startLoc = new int[2];
        int[] cartLoc = new int[2];
        parent.getLocationInWindow(parentLoc);
        start.getLocationInWindow(startLoc);
        cart.getLocationInWindow(cartLoc);
        final float startX = startLoc[0] - parentLoc[0];
        final float startY = startLoc[1] - parentLoc[1];
        // Centre on the cart: e.g. a 96 px copy and a 48 px cart give endX = cart's x - 24.
        final float endX = cartLoc[0] - parentLoc[0] + (cart.getWidth() - start.getWidth()) / 2f;
        final float endY = cartLoc[1] - parentLoc[1] + (cart.getHeight() - start.getHeight()) / 2f;
        copy.setTranslationX(startX);
        copy.setTranslationY(startY);

        // Runs 0 to 1 over DURATION with the default accelerate-decelerate interpolator.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Quadratic curve with its control point at (endX, startY): across first, then down.
                float t = (float) animation.getAnimatedValue();
                float u = 1 - t;
                // t = 0 gives the start and t = 1 the end; at t = 0.5, x = 0.25 startX + 0.75 endX
                // and y = 0.75 startY + 0.25 endY.
                copy.setTranslationX(u * u * startX + 2 * u * t * endX + t * t * endX);
                copy.setTranslationY(u * u * startY + 2 * u * t * startY + t * t * endY);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The copy is removed before the callback, so the listener sees the parent without
                // it.
                parent.removeView(copy);
                if (change != null) {
                    change.onChangeAnimation();
                }
            }
        });
        animator.start();
    }
}
