/*
 * Horizontal scroll view that reports scroll start, each scroll change, scroll end and touch down
 * and up to a listener, and can animate scrolls over a chosen time. The end of a scroll is
 * inferred: each onScrollChanged stamps lastScrollUpdate, and a repeating task declares the scroll
 * finished once no change has arrived for 100 ms. smoothScrollBySlow drives its own Scroller,
 * which computeScroll advances frame by frame.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.Scroller;

/**
 * 视频剪辑横向scrollview
 */
public class TPClipHorizontalScrollView extends HorizontalScrollView {

    ScrollViewListener scrollViewListener;

    private Scroller mScroller;

    /**
     * -1 means idle; any other value is the time of the latest scroll change.
     */
    private long lastScrollUpdate = -1;

    private long delayMillis = 100;

    /**
     * Reschedules itself every delayMillis until 100 ms pass with no change, then resets the idle
     * marker and reports the end.
     */
    private Runnable scrollerTask = new Runnable() {

        public void run() {
            if (System.currentTimeMillis() - lastScrollUpdate > 100) {
                lastScrollUpdate = -1;
                // 停止
                if (scrollViewListener != null) {
                    scrollViewListener.onScrollEnd();
                }
            } else {
                postDelayed(this, delayMillis);
            }
        }
    };


    public interface ScrollViewListener {
        public void onScrollEnd();

        public void onScrollStart();

        public void onScrollTouchedDown();

        public void onScrollTouchedUp();

        public void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public TPClipHorizontalScrollView(Context context, AttributeSet attrs,
                                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    public TPClipHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TPClipHorizontalScrollView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mScroller = new Scroller(context);
    }

    @Override
    public void computeScroll() {
        // While the custom Scroller is still running, jump to its current position and request
        // another frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }

        super.computeScroll();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(l, t, oldl, oldt);
        }

        // Only the first change after idle fires onScrollStart and starts the end-polling task, so
        // one scroll yields one start and one end.
        if (lastScrollUpdate == -1) {
            // 开始滚动
            if (scrollViewListener != null) {
                scrollViewListener.onScrollStart();
            }
            postDelayed(scrollerTask, delayMillis);
        }
        lastScrollUpdate = System.currentTimeMillis();
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrollViewListener != null) {
                    scrollViewListener.onScrollTouchedUp();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (scrollViewListener != null) {
                    scrollViewListener.onScrollTouchedDown();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public void smoothScrollBySlow(int dx, int dy, int speed) {

        // The third argument is the animation length in milliseconds handed to
        // Scroller.startScroll.
        mScroller.startScroll(getScrollX(), getScrollY(), dx, dy, speed);
        invalidate();
    }

    public void smoothScrollToSlow(int fx, int fy, int ry) {
        // Turns an absolute target into the delta smoothScrollBySlow needs; the third argument is
        // still the duration.
        int dx = fx - getScrollX();
        int dy = fy - getScrollY();
        smoothScrollBySlow(dx, dy, ry);
    }
}
