/*
 * Extends ListView to classify finger movement into horizontal and vertical swipe directions,
 * while leaving normal list scrolling to the superclass. A press sets the reference point in both
 * onInterceptTouchEvent and onTouchEvent. Each move compares the raw position with the previous
 * one, moves the reference point, and reports any direction past its distance threshold to the
 * listeners. The last direction stays readable through getAction until the next press.
 */
package com.taobao.share.core.contacts.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.taobao.tao.log.TLog;
import com.taobao.tao.contacts.share.ui.SwipeDetectorListener;
import com.taobao.tao.contacts.share.ui.SwipeTouchListener;
import com.taobao.uikit.extend.feature.features.SmoothScrollFeature;

public class SwipeDetectorListView extends ListView {
    private static final String TAG = "SwipeDetectorListView";

    /**
     * Direction codes stored in mSwipeDetected and passed to both listeners.
     */
    public static final int SWIPE_NONE = 0;
    public static final int SWIPE_TOP_TO_BOTTOM = 1;
    public static final int SWIPE_BOTTOM_TO_TOP = 2;
    public static final int SWIPE_LEFT_TO_RIGHT = 3;
    public static final int SWIPE_RIGHT_TO_LEFT = 4;

    protected float downX, downY, upX, upY;

    /**
     * 最近一次检测到的滑动方向
     */
    protected int mSwipeDetected = SWIPE_NONE;

    /**
     * Vertical threshold in pixels, set by init from the scaled touch slop. As a static field it
     * is shared by all instances and holds the value from the latest init.
     */
    private static int VERTICAL_MIN_DISTANCE;
    /**
     * Horizontal threshold in raw pixels, not scaled for screen density.
     */
    private static final int HORIZONTAL_MIN_DISTANCE = 40;

    protected SwipeDetectorListener swipeListener;
    protected SwipeTouchListener swipeTouchListener;

    public SwipeDetectorListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SwipeDetectorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeDetectorListView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Returns the last detected direction code, not a MotionEvent action.
     */
    public int getAction() {
        return mSwipeDetected;
    }

    public SwipeDetectorListener getSwipeListener() {
        return swipeListener;
    }

    public SwipeTouchListener getSwipeTouchListener() {
        return swipeTouchListener;
    }

    public void init(Context context) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        VERTICAL_MIN_DISTANCE = vc.getScaledTouchSlop();
        // Turns off the overscroll effect at the list edges.
        this.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * 按下时记录触摸位置并重置滑动方向
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // The intercept step sees the press even when a row consumes it, so the reference
            // point is set before later moves reach onTouchEvent.
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                mSwipeDetected = SWIPE_NONE;
                TLog.logd(TAG, "Action: " + event.getAction() + "|downX: " + downX + "|downY: " + downY);
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                mSwipeDetected = SWIPE_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                upX = event.getRawX();
                upY = event.getRawY();

                // Deltas are previous minus current, so a positive X means the finger moved left
                // and a positive Y means it moved up.
                float deltaX = downX - upX;
                float deltaY = downY - upY;
                TLog.logi(TAG, "Action: " + event.getAction() + "|upX: " + upX + "|upY: " + upY);
                TLog.logi(TAG, "Action: " + event.getAction() + "|downX: " + downX + "|downY: " + downY);
                TLog.logi(TAG, "Action: " + event.getAction() + "|deltaX: " + deltaX + "|deltaY: " + deltaY);
                // The reference point follows every move event, so thresholds apply to the step
                // since the last event, not to the distance from the press. Example: y 500 then
                // 470 with a slop of 16 gives deltaY 30 and BOTTOM_TO_TOP.
                downX = event.getRawX();
                downY = event.getRawY();

                // 水平方向滑动
                if (Math.abs(deltaX) > HORIZONTAL_MIN_DISTANCE) {
                    // 左右
                    if (deltaX < 0) {
                        TLog.logd(TAG, "Swipe Left to Right");
                        mSwipeDetected = SWIPE_LEFT_TO_RIGHT;
                        if(swipeListener != null){
                            swipeListener.onSwipeDetected(mSwipeDetected);
                        }
                    }
                    if (deltaX > 0) {
                        TLog.logd(TAG, "Swipe Right to Left");
                        mSwipeDetected = SWIPE_RIGHT_TO_LEFT;
                        if(swipeListener != null){
                            swipeListener.onSwipeDetected(mSwipeDetected);
                        }
                    }
                }

                // 竖直方向滑动
                if (Math.abs(deltaY) > VERTICAL_MIN_DISTANCE) {
                    // 上下
                    if (deltaY < 0) {
                        // A step past both thresholds reports both directions, and the vertical
                        // code is stored last so getAction returns it. Only vertical swipes reach
                        // swipeTouchListener.
                        TLog.logd(TAG, "Swipe Top to Bottom");
                        mSwipeDetected = SWIPE_TOP_TO_BOTTOM;
                        if(swipeListener != null){
                            swipeListener.onSwipeDetected(mSwipeDetected);
                        }
                        if (swipeTouchListener != null) {
                            swipeTouchListener.onSwipeTouch(mSwipeDetected);
                        }
                    }
                    if (deltaY > 0) {
                        TLog.logd(TAG, "Swipe Bottom to Top");
                        mSwipeDetected = SWIPE_BOTTOM_TO_TOP;
                        if(swipeListener != null){
                            swipeListener.onSwipeDetected(mSwipeDetected);
                        }
                        if (swipeTouchListener != null) {
                            swipeTouchListener.onSwipeTouch(mSwipeDetected);
                        }
                    }
                }
                break;
        }
        // Every event still goes on to ListView, so scrolling keeps working.
        return super.onTouchEvent(event);
    }

    public void setSwipeListener(SwipeDetectorListener swipeDetectorListener){
        this.swipeListener = swipeDetectorListener;
    }

    public void setSwipeTouchListener(SwipeTouchListener swipeTouchListener){
        this.swipeTouchListener = swipeTouchListener;
    }

    /**
     * 滑动监听
     */
    public class SmoothScrollListener extends SmoothScrollFeature {
        /**
         * Both callbacks pass straight through to SmoothScrollFeature unchanged.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
        }
    }
}
