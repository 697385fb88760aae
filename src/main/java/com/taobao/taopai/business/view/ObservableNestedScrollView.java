package com.taobao.taopai.business.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * NestedScrollView that reports scroll offsets and a scroll state of touch scroll, fling or idle.
 */
public class ObservableNestedScrollView extends NestedScrollView {
    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScroll(NestedScrollView scrollView, int l, int t, int oldl, int oldt);

        void onScrollStateChanged(NestedScrollView scrollView, int scrollState);
    }

    /**
     * This constant is used to identify the message.
     * We check whether the scroller is idle for every MSG_SCROLL one by one.
     */
    private static final int MSG_SCROLL = 1;

    /**
     * Delay duration of the every MSG_SCROLL.
     */
    private static final int CHECK_SCROLL_STOP_DELAY_MILLIS = 80;

    private boolean mIsTouched = false;
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;

    private final Handler mHandler =
            new Handler(Looper.getMainLooper(), new Handler.Callback() {
                // MIN_VALUE means no previous reading. The first check after a reset therefore
                // never reports idle; it waits one more 80 ms round.
                private int lastScrollY = Integer.MIN_VALUE;

                @Override
                public boolean handleMessage(Message msg) {
                    boolean dealt = false;
                    switch (msg.what) {
                        /**
                         * Check the scroller is idle or not for every MSG_SCROLL one by one
                         * until we say the scroller is stopped.
                         * But there will be two situations that we may not say it is stopped though the scroller is idle.
                         * First, mIsTouched is true. In this case, we think the view is always in scrolling state.
                         * Second, lastScrollY != currentScrollY. In this case, the scroller is still in scrolling state.
                         */
                        case MSG_SCROLL: {
                            int currentScrollY = getScrollY();
                            if (mIsTouched || (lastScrollY != currentScrollY)) {
                                lastScrollY = currentScrollY;
                                restartCheckStopTiming();
                            } else {
                                // Resets the reading so the next round of checks starts fresh.
                                lastScrollY = Integer.MIN_VALUE;
                                setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                            }
                            dealt = true;
                        }
                        break;
                    }
                    return dealt;
                }
            });

    private OnScrollListener mOnScrollListener;

    public ObservableNestedScrollView(Context context) {
        super(context);
    }

    public ObservableNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void handleDownEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mIsTouched = true;
        }
    }

    private void handleUpEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                mIsTouched = false;
                restartCheckStopTiming();
            }
            break;
        }
    }

    /**
     * Removing before sending keeps at most one check pending, and each call pushes idle detection
     * a further 80 ms out.
     */
    private void restartCheckStopTiming() {
        mHandler.removeMessages(MSG_SCROLL);
        mHandler.sendEmptyMessageDelayed(MSG_SCROLL, CHECK_SCROLL_STOP_DELAY_MILLIS);
    }

    /**
     * The listener fires only on a real change, so repeated onScrollChanged calls do not repeat
     * the same state.
     */
    private void setScrollState(int scrollState) {
        if (mScrollState != scrollState) {
            mScrollState = scrollState;
            OnScrollListener listener = mOnScrollListener;
            if (null != listener) {
                listener.onScrollStateChanged(this, scrollState);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ACTION_DOWN is taken here because interception sees the down event before child views
        // do.
        handleDownEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // UP or CANCEL is seen here even when a child view consumes the gesture. It ends the touch
        // and starts idle checking. With no further movement, idle is reported after about two
        // checks, roughly 160 ms.
        handleUpEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // While a finger is down the state is touch scroll. Otherwise movement counts as a fling,
        // and the idle check is pushed back another 80 ms.
        if (mIsTouched) {
            setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        } else {
            setScrollState(OnScrollListener.SCROLL_STATE_FLING);
            restartCheckStopTiming();
        }

        OnScrollListener onScrollListener = mOnScrollListener;
        if (null != onScrollListener) {
            onScrollListener.onScroll(this, l, t, oldl, oldt);
        }
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }
}
