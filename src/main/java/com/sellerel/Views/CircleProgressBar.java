/*
 * Spinner whose start angle and colour are both worked out from SystemClock.uptimeMillis on each
 * draw, so it keeps no animation state.
 */
package com.sellerel.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading spinner: an arc that turns once a second and takes the next colour of the scheme on
 * each turn. It redraws itself only while shown.
 */
public class CircleProgressBar extends View {

    private static final long TURN_MS = 1000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int[] colors = {0xFF33B5E5};

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * @param colorResIds colour resource ids, used in turn
     */
    public void setColorSchemeResources(int... colorResIds) {
        // Needs at least one id; with none the modulo in onDraw divides by zero.
        colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colors[i] = getResources().getColor(colorResIds[i]);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wants 40 dp square unless the parent sets an exact or smaller size.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A tenth of the smaller side; the oval is inset by it so the round caps stay inside, e.g.
        // 100 px gives a 10 px stroke on an oval from 10 to 90.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        long now = SystemClock.uptimeMillis();
        // At now = 2500 ms with three colours, turn 2 picks colors[2] and the arc starts at 180
        // degrees.
        paint.setColor(colors[(int) (now / TURN_MS % colors.length)]);
        canvas.drawArc(oval, 360f * (now % TURN_MS) / TURN_MS, 270, false, paint);
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
