// Stand-in for android.support.v4.view.ViewPager (support-v4): shows the adapter's current page
// filling the pager, keeps up to the offscreen limit of pages on each side instantiated (hidden)
// once the pager is attached to a window, and switches page on setCurrentItem or a horizontal
// swipe, without scroll animation.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class ViewPager extends ViewGroup {

    /** Page change callbacks; here only onPageSelected is ever called. */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    /** Applied to each page on layout; position is the page's offset from the current one. */
    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    private final TreeMap<Integer, Object> items = new TreeMap<>();
    private final int touchSlop;
    private PagerAdapter adapter;
    private int curItem;
    private int offscreenPageLimit = 1;
    private OnPageChangeListener listener;
    private PageTransformer pageTransformer;
    private float downX, downY;
    private boolean swiping;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Drops the pages of the previous adapter and shows page 0 of the new one. */
    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            for (Map.Entry<Integer, Object> item : items.entrySet()) {
                this.adapter.destroyItem(this, item.getKey(), item.getValue());
            }
            this.adapter.finishUpdate(this);
            items.clear();
            removeAllViews();
        }
        this.adapter = adapter;
        curItem = 0;
        populate();
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == curItem) {
            return;
        }
        curItem = item;
        populate();
        if (listener != null) {
            listener.onPageSelected(item);
        }
    }

    /** How many pages on each side of the current one stay instantiated (at least 1). */
    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = Math.max(1, limit);
        populate();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** Only one page is drawn at a time, so the drawing order does not matter here. */
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        pageTransformer = transformer;
        requestLayout();
    }

    /**
     * Instantiates the pages within the offscreen limit, destroys the others, shows the current one;
     * not before the pager is attached to a window, as the support library's ViewPager.
     */
    private void populate() {
        if (adapter == null || getWindowToken() == null) {
            return;
        }
        int first = Math.max(0, curItem - offscreenPageLimit);
        int last = Math.min(adapter.getCount() - 1, curItem + offscreenPageLimit);
        for (Iterator<Map.Entry<Integer, Object>> it = items.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Object> item = it.next();
            if (item.getKey() < first || item.getKey() > last) {
                adapter.destroyItem(this, item.getKey(), item.getValue());
                it.remove();
            }
        }
        for (int position = first; position <= last; position++) {
            if (!items.containsKey(position)) {
                items.put(position, adapter.instantiateItem(this, position));
            }
        }
        if (items.containsKey(curItem)) {
            adapter.setPrimaryItem(this, curItem, items.get(curItem));
        }
        adapter.finishUpdate(this);
        for (int i = 0; i < getChildCount(); i++) {
            showIfCurrent(getChildAt(i));
        }
        requestLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        populate();
    }

    /** Page views may arrive later (a fragment's view is added when the fragment creates it). */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        showIfCurrent(child);
    }

    private void showIfCurrent(View child) {
        Object current = items.get(curItem);
        boolean visible = current != null && adapter.isViewFromObject(child, current);
        // Pages other than the current one are GONE, unlike support-v4, which lays neighbours out
        // beside it.
        child.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The page position of a child view, or -1 if it belongs to no instantiated page. */
    private int positionOf(View child) {
        for (Map.Entry<Integer, Object> item : items.entrySet()) {
            if (adapter.isViewFromObject(child, item.getValue())) {
                return item.getKey();
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            int position = positionOf(child);
            if (pageTransformer != null && position >= 0) {
                // Only the current page is laid out, so position here is 0. The support-v4 pager
                // also passes neighbouring pages' offsets, such as -1 and 1, and fractions while
                // scrolling.
                pageTransformer.transformPage(child, position - curItem);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackSwipe(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackSwipe(ev);
        return true;
    }

    /** A horizontal drag beyond the touch slop turns to the next (leftwards) or previous page on release. */
    private boolean trackSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                if (!swiping && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (swiping) {
                    swiping = false;
                    // Any drag past the slop turns one page on release. Support-v4 also weighs
                    // fling speed and distance, and may settle back on the same page.
                    setCurrentItem(curItem + (ev.getX() < downX ? 1 : -1));
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                break;
        }
        return swiping;
    }
}
