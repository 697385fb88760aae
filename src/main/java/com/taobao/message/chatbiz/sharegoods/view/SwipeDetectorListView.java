/*
 * Extends a TListView to classify finger movement into swipe directions. A DOWN, seen first in
 * onInterceptTouchEvent even when a child takes the touch and again in onTouchEvent, records the
 * raw screen point and clears the state. Each MOVE compares against the previous point and then
 * makes the current point the new reference, so direction is judged per movement step rather than
 * from where the gesture began. Horizontal steps over 40 px and vertical steps over the touch slop
 * notify swipeListener, vertical ones also notify swipeTouchListener, and getAction reports the
 * last direction found.
 */
package com.taobao.message.chatbiz.sharegoods.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.taobao.android.base.Versions;
import com.taobao.message.chatbiz.sharegoods.listener.ListChangeDetectorListener;
import com.taobao.message.chatbiz.sharegoods.listener.SwipeTouchListener;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.uikit.feature.view.TListView;

/**
 * TListView swipe event detector class
 */
public class SwipeDetectorListView extends TListView {
    private static final String TAG = "SwipeDetectorListView";

    /**
     * Direction codes passed to both listeners and returned by getAction; reset to SWIPE_NONE on
     * every DOWN.
     */
    public final static int SWIPE_NONE = 0;
    public final static int SWIPE_TOP_TO_BOTTOM = 1;
    public final static int SWIPE_BOTTOM_TO_TOP = 2;
    public final static int SWIPE_LEFT_TO_RIGHT = 3;
    public final static int SWIPE_RIGHT_TO_LEFT = 4;

    /**
     * Compared against raw pixel deltas and not scaled for screen density.
     */
    private static final int HORIZONTAL_MIN_DISTANCE = 40;
    /**
     * Static but set in each instance's init, so all instances share the value from the most
     * recent construction; it is 0 until the first one.
     */
    private static int VERTICAL_MIN_DISTANCE;


    /**
     * Horizontal is tested before vertical, so a diagonal step that passes both thresholds ends
     * with the vertical code.
     */
    protected int mSwipeDetected = SWIPE_NONE;

    protected float downX, downY, upX, upY;

    protected ListChangeDetectorListener swipeListener;
    protected SwipeTouchListener swipeTouchListener;

    public ListChangeDetectorListener getSwipeListener() {
        return swipeListener;
    }

    public void setSwipeListener(ListChangeDetectorListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public SwipeTouchListener getSwipeTouchListener() {
        return swipeTouchListener;
    }

    public void setSwipeTouchListener(SwipeTouchListener swipeTouchListener) {
        this.swipeTouchListener = swipeTouchListener;
    }

    public SwipeDetectorListView(Context context) {
        super(context);
        init(context);
    }

    public SwipeDetectorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeDetectorListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        // Touch slop is the platform's density-scaled distance before movement counts as a scroll.
        VERTICAL_MIN_DISTANCE = ViewConfiguration.get(context).getScaledTouchSlop();

        this.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public int getAction() {
        return mSwipeDetected;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Raw screen coordinates, as onTouchEvent uses. This reset keeps a new gesture from
        // inheriting the last swipe state even when children consume the DOWN.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
            mSwipeDetected = SWIPE_NONE;
            if (Versions.a()) {
                LocalLog.d(TAG, "Action: " + event.getAction() + "|downX: " + downX + "|downY: " + downY);
            }
        }
        // Records the start point only and never intercepts on its own; the ListView decides.
        return super.onInterceptTouchEvent(event);
    }

    /**
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent touchState) {
        // Only DOWN and MOVE are handled; UP and CANCEL leave the last direction in place for
        // getAction.
        switch (touchState.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = touchState.getRawX();
                downY = touchState.getRawY();
                mSwipeDetected = SWIPE_NONE;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                upX = touchState.getRawX();
                upY = touchState.getRawY();

                // Previous point minus current point: a positive deltaX means the finger moved
                // left. Moving from x=300 to x=250 gives deltaX=50, which exceeds 40 and yields
                // SWIPE_RIGHT_TO_LEFT.
                float deltaX = downX - upX;
                float deltaY = downY - upY;
                LocalLog.i(TAG, "Action: " + touchState.getAction() + "|upX: " + upX + "|upY: " + upY);
                LocalLog.i(TAG, "Action: " + touchState.getAction() + "|downX: " + downX + "|downY: " + downY);
                LocalLog.i(TAG, "Action: " + touchState.getAction() + "|deltaX: " + deltaX + "|deltaY: " + deltaY);
                // Resetting the reference makes each MOVE measure only the step since the previous
                // event, so a slow drag whose steps each stay under the thresholds reports
                // nothing.
                downX = touchState.getRawX();
                downY = touchState.getRawY();

                // horizontal swipe detection
                if (Math.abs(deltaX) > HORIZONTAL_MIN_DISTANCE) {
                    // left or right
                    if (deltaX < 0) {
                        if (Versions.a()) {
                            LocalLog.d(TAG, "Swipe Left to Right");
                        }
                        mSwipeDetected = SWIPE_LEFT_TO_RIGHT;
                        if (swipeListener != null) {
                            swipeListener.onSwipeDetected(SWIPE_LEFT_TO_RIGHT);
                        }
                    }
                    if (deltaX > 0) {
                        if (Versions.a()) {
                            LocalLog.d(TAG, "Swipe Right to Left");
                        }
                        mSwipeDetected = SWIPE_RIGHT_TO_LEFT;
                        if (swipeListener != null) {
                            swipeListener.onSwipeDetected(SWIPE_RIGHT_TO_LEFT);
                        }
                    }
                }
                // With a slop of 24, moving from y=500 to y=470 gives deltaY=30, above the slop,
                // and yields SWIPE_BOTTOM_TO_TOP.
                if (Math.abs(deltaY) > VERTICAL_MIN_DISTANCE) {
                    // top or down
                    if (deltaY < 0) {
                        if (Versions.a()) {
                            LocalLog.d(TAG, "Swipe Top to Bottom");
                        }
                        mSwipeDetected = SWIPE_TOP_TO_BOTTOM;
                        if (swipeListener != null) {
                            swipeListener.onSwipeDetected(SWIPE_TOP_TO_BOTTOM);
                        }
                        // Only vertical swipes reach swipeTouchListener; horizontal ones go to
                        // swipeListener alone.
                        if (swipeTouchListener != null) {
                            swipeTouchListener.onSwipeTouch(SWIPE_TOP_TO_BOTTOM);
                        }
                    }
                    if (deltaY > 0) {
                        if (Versions.a()) {
                            LocalLog.d(TAG, "Swipe Bottom to Top");
                        }
                        mSwipeDetected = SWIPE_BOTTOM_TO_TOP;
                        if (swipeListener != null) {
                            swipeListener.onSwipeDetected(SWIPE_BOTTOM_TO_TOP);
                        }
                        if (swipeTouchListener != null) {
                            swipeTouchListener.onSwipeTouch(SWIPE_BOTTOM_TO_TOP);
                        }
                    }
                }
                break;
            }
        }
        // Every event still goes to the ListView, so detection never blocks scrolling or item
        // clicks, and the return value is the ListView's.
        return super.onTouchEvent(touchState);
    }

}
