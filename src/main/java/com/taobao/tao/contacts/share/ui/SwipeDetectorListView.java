/*
 * Watches drags on a list and sorts each MOVE step into a horizontal or a vertical swipe. It
 * measures in raw screen coordinates against the previous MOVE, not against the DOWN point. The
 * last direction found is kept in mSwipeDetected, readable through getAction. Horizontal swipes go
 * to swipeListener only; vertical swipes go to both swipeListener and swipeTouchListener. Every
 * event still reaches ListView, so normal scrolling is unchanged.
 */
package com.taobao.tao.contacts.share.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.taobao.tao.log.TLog;
import com.taobao.uikit.extend.feature.features.SmoothScrollFeature;

public class SwipeDetectorListView extends ListView {

    public SwipeDetectorListener getSwipeListener() {
		return swipeListener;
	}

	public void setSwipeListener(SwipeDetectorListener swipeListener) {
		this.swipeListener = swipeListener;
	}

    public SwipeTouchListener getSwipeTouchListener() {
        return swipeTouchListener;
    }

    public void setSwipeTouchListener(SwipeTouchListener swipeTouchListener) {
        this.swipeTouchListener = swipeTouchListener;
    }

	private static final String TAG = "SwipeDetectorListView";
    
    public static final int SWIPE_NONE = 0;
    
    //上下滑动
    public static final int SWIPE_TOP_TO_BOTTOM = 1;
    public static final int SWIPE_BOTTOM_TO_TOP = 2;
    
    //左右滑动
    public static final int SWIPE_LEFT_TO_RIGHT = 3;
    public static final int SWIPE_RIGHT_TO_LEFT = 4;
    
    /**
     * Despite their names, downX and downY are moved to the latest MOVE position after every step,
     * so each delta covers a single step.
     */
    protected float downX, downY, upX, upY;
    /**
     * Holds one of the SWIPE_ constants. It returns to SWIPE_NONE on each DOWN.
     */
    protected int mSwipeDetected = 0;
    
    // 力敏感度
    private static final int HORIZONTAL_MIN_DISTANCE = 40;
    
    /**
     * A static field set by every constructor's init call, so all instances share the touch slop
     * of the most recent context.
     */
    private static int VERTICAL_MIN_DISTANCE;
    
    protected SwipeDetectorListener swipeListener;

    protected SwipeTouchListener swipeTouchListener;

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
		VERTICAL_MIN_DISTANCE = ViewConfiguration.get(context).getScaledTouchSlop();
	    //取消ListView的背景默认的橙色圆圈标示，注释掉后拉动listview头显示官方提供的橙色背景
		setOverScrollMode(2);
	}

    /**
     * Returns the last detected swipe direction, not a MotionEvent action.
     */
    public int getAction() {
        return mSwipeDetected;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The DOWN point is also taken here because a child that handles DOWN can keep it from
        // reaching onTouchEvent. The superclass result is returned unchanged, so interception
        // behaves as in ListView.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw screen coordinates, the same system that onTouchEvent uses.
            downX = ev.getRawX();
            downY = ev.getRawY();
            mSwipeDetected = SWIPE_NONE;
            TLog.logd(TAG, "Action: "+ev.getAction() + "|downX: " + downX +"|downY: " + downY);
        }
    	return super.onInterceptTouchEvent(ev);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
            	downX = event.getRawX();
            	downY = event.getRawY();
            	mSwipeDetected = SWIPE_NONE;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                upX = event.getRawX();
                upY = event.getRawY();
                
                // Previous minus current: a positive deltaX means the finger moved left. With a
                // previous x of 300 and a current x of 250, deltaX is 50, which is over 40, so the
                // swipe is right to left.
                float deltaX = downX - upX;
                float deltaY = downY - upY;
                
                TLog.logi(TAG, "Action: "+event.getAction() + "|upX: " + upX +"|upY: " + upY);
                TLog.logi(TAG, "Action: "+event.getAction() + "|downX: " + downX +"|downY: " + downY);
                TLog.logi(TAG, "Action: "+event.getAction() + "|deltaX: " + deltaX +"|deltaY: " + deltaY);

                downX = event.getRawX();
            	downY = event.getRawY();

            	// A swipe is found only when a single step between two MOVE events passes the
            	// threshold. The two axes are checked separately, so one step can report both; the
            	// vertical result is written last and wins in mSwipeDetected.
            	if (Math.abs(deltaX) > HORIZONTAL_MIN_DISTANCE) {
                    // 左和右滑动
                    if (deltaX < 0) {
                        TLog.logd(TAG, "Swipe Left to Right");
                        mSwipeDetected = SWIPE_LEFT_TO_RIGHT;
                        if(swipeListener != null){
                        	swipeListener.onSwipeDetected(SWIPE_LEFT_TO_RIGHT);
                        }
                    }
                    if (deltaX > 0) {
                        TLog.logd(TAG, "Swipe Right to Left");
                        mSwipeDetected = SWIPE_RIGHT_TO_LEFT;
                        if(swipeListener != null){
                        	swipeListener.onSwipeDetected(SWIPE_RIGHT_TO_LEFT);
                        }
                    }
                }
                // The threshold is the scaled touch slop. If that is 24 px, a deltaY of -30
                // (finger moved down) counts as top to bottom.
                if (Math.abs(deltaY) > VERTICAL_MIN_DISTANCE) {
                    // top 和 bottom 滑动
                    if (deltaY < 0) {
                        TLog.logd(TAG, "Swipe Top to Bottom");
                        mSwipeDetected = SWIPE_TOP_TO_BOTTOM;
                        if(swipeListener != null){
                        	swipeListener.onSwipeDetected(SWIPE_TOP_TO_BOTTOM);
                        }
                        if (swipeTouchListener != null) {
                            swipeTouchListener.onSwipeTouch(SWIPE_TOP_TO_BOTTOM);
                        }
                    }
                    if (deltaY > 0) {
                        TLog.logd(TAG, "Swipe Bottom to Top");
                        mSwipeDetected = SWIPE_BOTTOM_TO_TOP;
                        if(swipeListener != null){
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
        // Every event, including MOVE steps that found a swipe, still goes to ListView.
        return super.onTouchEvent(event);
	}

    /**
     * Both overrides only delegate to SmoothScrollFeature and add no behavior.
     */
    public class SmoothScrollListener extends SmoothScrollFeature {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
