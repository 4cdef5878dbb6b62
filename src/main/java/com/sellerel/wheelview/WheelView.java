/*
 * Draws a vertical picker of NumericWheelAdapter items and turns touch drags into changes of the
 * current item. The position is kept as currentItem plus a pixel offset. scrollBy adds each move
 * to offset and, once the offset passes half an item, folds whole items into currentItem through
 * setCurrentItem, which wraps or clamps the index and tells the changed listeners. onTouchEvent
 * feeds drag distances to scrollBy and, on release, passes the measured speed to settle. The
 * settle animator keeps calling scrollBy until the wheel rests on a whole item, then reports the
 * end to the scrolling listeners.
 */
package com.sellerel.wheelview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.sellerel.wheelview.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows the current item between two lines with VISIBLE_ITEMS / 2 fading
 * neighbours above and below. Dragging moves the items; on release the wheel glides on with the
 * fling speed and settles on the nearest item. When cyclic, the items wrap around.
 */
public class WheelView extends View {

    /**
     * Integer division makes VISIBLE_ITEMS / 2 equal 2, so two neighbours show on each side; the
     * measured height is five item heights.
     */
    private static final int VISIBLE_ITEMS = 5;

    private NumericWheelAdapter adapter;
    /**
     * Index into the adapter, kept within 0..count-1 by setCurrentItem, which is the only place it
     * changes.
     */
    private int currentItem;
    private boolean cyclic;
    /**
     * How far the items are drawn shifted down from their rest place, in px (within ±half an item).
     */
    private float offset;
    /**
     * Y of the previous touch event; each move scrolls by the difference from it.
     */
    private float lastY;
    /**
     * Obtained on the first touch event and recycled and nulled on up or cancel, so each gesture
     * gets a fresh tracker.
     */
    private VelocityTracker velocityTracker;
    /**
     * Kept so that a new touch-down can stop a glide that is still running.
     */
    private ValueAnimator settle;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Listeners are not de-duplicated: one added twice is told twice.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setViewAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // Without items there is no valid index, so the call does nothing and tells no listener.
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        // Cyclic wraps and non-cyclic clamps; with count 10, index -1 becomes (-1 + 10) % 10 = 9
        // when cyclic, and 0 otherwise, while 12 becomes 2 or 9.
        index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
        // Listeners are told only on a real change, but the view is redrawn either way.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener l : changingListeners) {
                l.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private float textSizePx() {
        // Falls back to 17 sp before an adapter is set; with a scaled density of 2.0, 17 sp gives
        // 34 px.
        int sp = adapter != null ? adapter.getTextSize() : 17;
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    private int itemHeight() {
        // Row height is 2.2 text heights, truncated: 34 px text gives 74.8, so 74 px rows.
        return (int) (textSizePx() * 2.2f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The paint is shared with onDraw, so its size is set here before measureText depends on
        // it.
        paint.setTextSize(textSizePx());
        float width = 0;
        for (int i = 0; adapter != null && i < adapter.getItemsCount(); i++) {
            width = Math.max(width, paint.measureText(adapter.getItemText(i)));
        }
        // One extra item height is added as horizontal room around the widest text.
        int w = (int) width + getPaddingLeft() + getPaddingRight() + itemHeight();
        int h = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the wanted size unless the parent's spec limits it.
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        int itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        paint.setTextSize(textSizePx());
        paint.setColor(adapter.getTextColor());
        // Ascent is negative, so this shift centres the glyphs on y; ascent -30 and descent 8 give
        // 11.
        float baseline = -(paint.descent() + paint.ascent()) / 2;
        // Runs k from -3 to 3, one row beyond each visible edge, so a row sliding in while offset
        // is non-zero is already drawn.
        for (int k = -VISIBLE_ITEMS / 2 - 1; k <= VISIBLE_ITEMS / 2 + 1; k++) {
            int index = currentItem + k;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + k * itemHeight + offset;
            // Full colour at the centre, fading towards the edges.
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (VISIBLE_ITEMS / 2 + 0.5f)));
            paint.setAlpha((int) (255 * (1 - 0.8f * distance)));
            canvas.drawText(adapter.getItemText(index), getWidth() / 2f, y + baseline, paint);
        }
        // The two lines reuse the item colour at alpha 80 and frame the current row half an item
        // above and below the centre.
        paint.setAlpha(80);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
    }

    /**
     * Moves the items by dy px (down = earlier items), changing the current item each time the
     * shift passes half an item. Without cyclic the wheel stops at the first and last items.
     */
    private void scrollBy(float dy) {
        // Needs a non-null adapter; both callers, touch handling and the settle animator, run only
        // once items exist.
        int itemHeight = itemHeight();
        offset += dy;
        // Rounding switches items at half a row: offset 40 with 74 px rows gives 0.54, so one
        // step, and the target becomes the previous item.
        int steps = Math.round(offset / itemHeight);
        if (steps != 0) {
            int target = currentItem - steps;
            int count = adapter.getItemsCount();
            if (!cyclic && (target < 0 || target >= count)) {
                setCurrentItem(target);
                // Past an end, the clamped index is kept and offset is dropped, so the wheel
                // cannot be pulled beyond the first or last item.
                offset = 0;
            } else {
                setCurrentItem(target);
                // Only the whole rows are removed, so 40 − 74 = −34 keeps the new row's position
                // continuous with the finger.
                offset -= steps * itemHeight;
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null || adapter.getItemsCount() == 0) {
            // Returning false leaves the events to other views while the wheel is disabled or
            // empty.
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (settle != null && settle.isRunning()) {
                    // Caught while gliding: stop without finishing; this drag goes on from here.
                    settle.removeAllListeners();
                    settle.cancel();
                } else {
                    // Started is reported only for a fresh gesture; a caught glide already
                    // reported it, so started and finished stay paired.
                    for (OnWheelScrollListener l : scrollingListeners) {
                        l.onScrollingStarted(this);
                    }
                }
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                scrollBy(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With 1000 as the unit, the velocity is in px per second.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // Cancel settles just like up, so a stolen gesture still comes to rest on an item.
                settle(velocity);
                break;
        }
        // Consuming ACTION_DOWN is what makes the later move and up events arrive here.
        return true;
    }

    /**
     * Glides on by a quarter second of the release speed, rounded to whole items, then tells the
     * scrolling listeners that the wheel has stopped.
     */
    private void settle(float velocity) {
        int itemHeight = itemHeight();
        // The release speed is projected a quarter second ahead and snapped to rows: offset 10 at
        // 600 px/s with 74 px rows gives 160 / 74 = 2.16, so a target of 148.
        float target = Math.round((offset + velocity / 4) / itemHeight) * itemHeight;
        settle = ValueAnimator.ofFloat(offset, target);
        // 200 ms plus 1 ms per 2 px, at most one second: |148 − 10| = 138 gives 200 + 69 = 269 ms.
        settle.setDuration(Math.min(1000, 200 + (long) Math.abs(target - offset) / 2));
        settle.setInterpolator(new DecelerateInterpolator());
        settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // The animator works in its own running value, because scrollBy subtracts whole rows
            // from offset; only the deltas are passed on.
            float last = offset;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Going through scrollBy makes the glide change items and stop at the ends exactly
                // as a drag does.
                scrollBy(value - last);
                last = value;
            }
        });
        settle.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears any float remainder left after the last step, so the chosen row sits
                // exactly between the lines.
                offset = 0;
                invalidate();
                for (OnWheelScrollListener l : scrollingListeners) {
                    l.onScrollingFinished(WheelView.this);
                }
            }
        });
        settle.start();
    }
}
