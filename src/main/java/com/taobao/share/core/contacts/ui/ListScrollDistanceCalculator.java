/*
 * Measures how far a list has scrolled by comparing the first visible child's position between
 * onScroll callbacks and adding each step to a running total. The baseline is taken on the first
 * onScroll with no stored height and again whenever a touch scroll begins, and it is replaced
 * after every onScroll. When a listener is set, the total is pinned to the first child's top while
 * item 0 is visible and otherwise held at or below -threshold, then reported together with the
 * step.
 */
package com.taobao.share.core.contacts.ui;

import android.view.View;
import android.widget.AbsListView;

import com.taobao.uikit.extend.feature.features.SmoothScrollFeature;

/**
 * 计算某个Item的滚动距离
 */
public class ListScrollDistanceCalculator extends SmoothScrollFeature implements AbsListView.OnScrollListener{
    private int mFirstVisibleItem;
    private int mFirstVisibleHeight;
    private int mFirstVisibleTop;
    private int mFirstVisibleBottom;
    private ScrollDistanceListener mScrollDistanceListener;
    private boolean mListScrollStarted;
    private int mThreshold;
    private int mTotalScrollDistance;
    private boolean mIsResetValueAfterTouch;

    public ListScrollDistanceCalculator(){
        this(false);
    }

    public ListScrollDistanceCalculator(final boolean isResetValueAfterTouch){
        mIsResetValueAfterTouch = isResetValueAfterTouch;
    }

    /**
     * Tracking starts only once a first child exists, and the total is reset so earlier distance
     * is dropped.
     */
    private void initPositionParam(final AbsListView view){
        final View firstView = view.getChildAt(0);
        mFirstVisibleItem = view.getFirstVisiblePosition();
        if(null == firstView){
            return;
        }

        mFirstVisibleTop = firstView.getTop();
        mFirstVisibleBottom = firstView.getBottom();
        mFirstVisibleHeight = firstView.getHeight();
        mListScrollStarted = true;
        mTotalScrollDistance = 0;
    }

    /**
     * Checks whether the list's first visible item is item 0.
     */
    private boolean isScrollToTop(View firstView){
        // onScroll passes the list itself here; anything that is not an AbsListView counts as not
        // at the top.
        return firstView instanceof AbsListView && ((AbsListView) firstView).getFirstVisiblePosition() <= 0;
    }
    
    /**
     * 返回滚动的总距离
     */
    public int getTotalScrollDistance(){
        return mTotalScrollDistance;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(mFirstVisibleHeight <= 0){
            initPositionParam(view);
        }

        if(totalItemCount == 0 || !mListScrollStarted){
            return;
        }

        final View firstView = view.getChildAt(0);
        if(null == firstView){
            return;
        }

        final int top = firstView.getTop();
        final int bottom = firstView.getBottom();
        final int height = firstView.getHeight();
        int deltaTop;

        // When the first position advanced, old top plus old height is where the next item
        // started. Example: old top -50, height 100 and new top -10 give an expected top of 50 and
        // a step of -60.
        if(firstVisibleItem > mFirstVisibleItem){
            mFirstVisibleTop += mFirstVisibleHeight;
            deltaTop = top - mFirstVisibleTop;
        }else if(firstVisibleItem < mFirstVisibleItem){
            mFirstVisibleBottom -= mFirstVisibleHeight;
            deltaTop = bottom - mFirstVisibleBottom;
        }else{
            deltaTop = bottom - mFirstVisibleBottom;
        }

        // Moving toward later items makes the total negative.
        mTotalScrollDistance += deltaTop;
        if(null != mScrollDistanceListener){
            // 在滚动到顶部时，滚动距离取第一个可见项的top
            if (isScrollToTop(view)) {
                mTotalScrollDistance = top;
            } else {
                if (mTotalScrollDistance > -mThreshold) {
                    mTotalScrollDistance = -mThreshold;
                }
            }
            mScrollDistanceListener.onScrollDistanceChanged(deltaTop, mTotalScrollDistance);
        }

        // The current child becomes the baseline for the next step.
        mFirstVisibleTop = top;
        mFirstVisibleBottom = bottom;
        mFirstVisibleHeight = height;
        mFirstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        if(view.getCount() == 0){
            return;
        }

        switch(scrollState){
            // A new drag re-bases on the current first child, so movement between gestures is not
            // counted.
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:{
                final View firstView = view.getChildAt(0);
                mFirstVisibleItem = view.getFirstVisiblePosition();
                mFirstVisibleTop = firstView.getTop();
                mFirstVisibleBottom = firstView.getBottom();
                mFirstVisibleHeight = firstView.getHeight();
                mListScrollStarted = true;
                if(mIsResetValueAfterTouch){
                    mTotalScrollDistance = 0;
                }
                break;
            }
        }
    }

    public void setScrollDistanceListener(ScrollDistanceListener listener){
        mScrollDistanceListener = listener;
    }

    /**
     * 未滚动到顶部时，如果总滚动距离大于 -Threshold，则对滚动距离 TotalScrollDistance 取-Threshold
     */
    public void setThreshold(int threshold) {
		this.mThreshold = threshold;
	}

    /**
     * 监听listview 在滚动过程中的滚动距离
     * @see ListScrollDistanceCalculator
     */
	public interface ScrollDistanceListener{
        void onScrollDistanceChanged(int deltaDistance, int totalScrollDistance);
    }
}
