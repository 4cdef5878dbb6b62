package com.sellerel.util;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * @Descriptio Public animation call (text)
 */

public class AnimationUtils {

    /**
     * @Descriptio Animation rising effect (text)
     */
    public static void onChangeAnimation(final TextView text_numbers, String text) {
        // The text is set before the animation starts, so it appears at once at 1.6 times its
        // size.
        text_numbers.setText(text);
        //Create animation sets, true use the animation sets interpolation
        AnimationSet animationSet = new AnimationSet(true);
        //Keep the final state after the animation ends
        animationSet.setFillAfter(true);
        //Animation duration
        animationSet.setDuration(200);
        //interpolation：accelerating rate
        animationSet.setInterpolator(new AccelerateInterpolator());
        //Move the text up by 140 pixels
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -140);
        //The set animation is animalSet's animation object
        animationSet.addAnimation(translateAnimation);
        //Shrink the text from 1.6 times to its normal size
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.6f, 1.0f, 1.6f, 1.0f);
        //Add the scaling to the animation set
        animationSet.addAnimation(scaleAnimation);
        //Start animating directly
        text_numbers.startAnimation(animationSet);
        // The listener is attached after startAnimation, which still works because the end
        // callback fires later on the UI thread.
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // With setFillAfter(true) the view would stay moved up by 140 pixels; clearing resets
            // it, and hiding it stops the text from jumping back into view. A caller has to make
            // it visible again before the next use.
            @Override
            public void onAnimationEnd(Animation animation) {
                //Clear the animation
                text_numbers.clearAnimation();
                //Hide the TextView control.
                text_numbers.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
