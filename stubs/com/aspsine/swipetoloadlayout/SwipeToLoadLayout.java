// Stand-in for com.aspsine.swipetoloadlayout.SwipeToLoadLayout (SwipeToLoadLayout 1.0.x): wraps
// the child with id swipe_target. Pulling down while the target is at its top refreshes, pulling
// up while it is at its bottom loads more. The optional children swipe_refresh_header and
// swipe_load_more_footer (any views) are shown above / below the target only while refreshing /
// loading more. Children are found by resource entry name, as the library's ids are merged into
// the app's R.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Watches a vertical drag itself and, on release, starts a refresh or load-more, showing the
 * header above the target or the footer below it until refreshing or loading more is set back to
 * false. The library instead moves the target with the finger during the drag, pulling the header
 * or footer into view as it goes.
 */
public class SwipeToLoadLayout extends ViewGroup {

    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private final int touchSlop;
    private View header;
    private View target;
    private View footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private float downX, downY;
    private int pull = PULL_NONE;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        header = findChild("swipe_refresh_header");
        target = findChild("swipe_target");
        footer = findChild("swipe_load_more_footer");
        if (header != null) {
            header.setVisibility(GONE);
        }
        if (footer != null) {
            footer.setVisibility(GONE);
        }
    }

    private View findChild(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** true starts a refresh (calling onRefresh), false ends it. */
    public void setRefreshing(boolean refreshing) {
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        if (header != null) {
            header.setVisibility(refreshing ? VISIBLE : GONE);
        }
        if (refreshing && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /** true starts loading more (calling onLoadMore), false ends it. */
    public void setLoadingMore(boolean loadingMore) {
        if (this.loadingMore == loadingMore) {
            return;
        }
        this.loadingMore = loadingMore;
        if (footer != null) {
            footer.setVisibility(loadingMore ? VISIBLE : GONE);
        }
        if (loadingMore && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    /** The target fills what the visible header and footer leave. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((child == header || child == footer) && child.getVisibility() != GONE) {
                child.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
                height -= child.getMeasuredHeight();
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer && child.getVisibility() != GONE) {
                child.measure(exactWidth, MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        if (header != null && header.getVisibility() != GONE) {
            header.layout(left, top, right, top + header.getMeasuredHeight());
            top += header.getMeasuredHeight();
        }
        if (footer != null && footer.getVisibility() != GONE) {
            footer.layout(left, bottom - footer.getMeasuredHeight(), right, bottom);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer && child.getVisibility() != GONE) {
                child.layout(left, top, right, top + child.getMeasuredHeight());
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackPull(ev);
        return true;
    }

    /** A vertical drag beyond the touch slop at the target's top or bottom starts a refresh or load on release. */
    private boolean trackPull(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pull = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (pull == PULL_NONE && !refreshing && !loadingMore
                        && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
                    if (dy > 0 && refreshListener != null && !targetCanScroll(-1)) {
                        pull = PULL_DOWN;
                    } else if (dy < 0 && loadMoreListener != null && !targetCanScroll(1)) {
                        pull = PULL_UP;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                int released = pull;
                pull = PULL_NONE;
                if (released == PULL_DOWN) {
                    setRefreshing(true);
                } else if (released == PULL_UP) {
                    setLoadingMore(true);
                }
                return released != PULL_NONE;
            case MotionEvent.ACTION_CANCEL:
                pull = PULL_NONE;
                break;
        }
        return pull != PULL_NONE;
    }

    private boolean targetCanScroll(int direction) {
        return target != null && target.canScrollVertically(direction);
    }
}
