package com.sellerel.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A menu row on the "My" page: a TextView, so the layout can give it its label (and icons via the
 * compound drawables); the screen only sets its click listener.
 */
public class SuperTextView extends TextView {

    /**
     * The layout inflater calls this two-argument constructor for an XML tag, so the tag needs it.
     */
    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
