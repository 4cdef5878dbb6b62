package com.sellerel.wheelview.adapter;

import android.content.Context;

/**
 * Items for a WheelView: the whole numbers min..max, each shown through the format (if any)
 * followed by the label.
 */
public class NumericWheelAdapter {

    private Context context;
    private int min;
    private int max;
    private String format;
    private String label = "";
    /**
     * Opaque black until setTextColor is called.
     */
    private int textColor = 0xFF000000;
    private int textSize = 17;

    public NumericWheelAdapter(Context context, int min, int max) {
        this(context, min, max, null);
    }

    /**
     * @param format a String.format pattern for one int, e.g. "%02d"
     */
    public NumericWheelAdapter(Context context, int min, int max, String format) {
        this.context = context;
        this.min = min;
        this.max = max;
        this.format = format;
    }

    public int getItemsCount() {
        // Inclusive range: min 0 and max 59 give 60 items.
        return max - min + 1;
    }

    public String getItemText(int index) {
        // Expects an index in 0..getItemsCount()-1; index 0 shows min.
        int value = min + index;
        // The label goes after the formatted number, e.g. "%02d", 7 and label "h" give "07h".
        return (format != null ? String.format(format, value) : Integer.toString(value)) + label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * @param colorResId a colour resource id, e.g. R.color.black
     */
    public void setTextColor(int colorResId) {
        // Stores the resolved colour value, not the id; needs the context passed to the
        // constructor.
        textColor = context.getResources().getColor(colorResId);
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * @param textSize size in sp
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextSize() {
        return textSize;
    }
}
