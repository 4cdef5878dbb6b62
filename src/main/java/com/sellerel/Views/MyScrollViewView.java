/*
 * ScrollView that reports its scroll offset to one listener while the finger moves. After release
 * it keeps reporting until a fling settles, by polling getScrollY through a Handler until two
 * readings match.
 */
package com.sellerel.Views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollViewView extends ScrollView {
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int scrollY = MyScrollViewView.this.getScrollY();
            // 滚动尚未停止时继续轮询
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }
            // This runs on every poll, including the last one, where the offset has settled, so
            // the listener receives the final position.
            if (onScrollListener != null) {
                onScrollListener.onScroll(scrollY);
            }
        }
    };
    private OnScrollListener onScrollListener;
    /**
     * Offset from the previous report or poll. The Handler compares against it to decide whether
     * scrolling has stopped.
     */
    private int lastScrollY;

    public MyScrollViewView(Context context) {
        super(context, null);
    }

    public MyScrollViewView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public MyScrollViewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollListener != null) {
            lastScrollY = this.getScrollY();
            onScrollListener.onScroll(lastScrollY);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // Release starts the polling. Example: the finger lifts at 400, the read after 20
                // ms gives 450, then reads repeat every 5 ms until two in a row agree.
                handler.sendMessageDelayed(handler.obtainMessage(), 20);
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }
}
