package com.sellerel.Views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The main screens' ViewPager, used as an XML tag; it adds nothing to ViewPager.
 */
public class SuperViewPager extends ViewPager {

    /**
     * Inflation from XML calls this constructor; without it the tag cannot be inflated.
     */
    public SuperViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
