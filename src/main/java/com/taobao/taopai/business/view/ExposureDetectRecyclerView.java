/*
 * Reports list items as they become exposed. When scrolling settles, or when the delayed run from
 * checkExposure fires, handleItemExpose gets the positions the layout manager counts as visible
 * and trims each end to items that are at least half on screen. It then calls the listener for
 * each position outside the previously reported range. mRange keeps that last range between
 * passes, so an item is reported again only after it has left the range, and cancelCheckExposure
 * clears it so the next pass reports every exposed item afresh. mTmpRect is a scratch rectangle
 * shared by the visibility checks, so those checks must run one at a time.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.taobao.taopai.thread.UIPoster;

public class ExposureDetectRecyclerView extends RecyclerView {
    public interface OnItemExposureListener {
        void onItemVisible(RecyclerView rv, int position);
    }

    /**
     * Last reported [first, last] positions; -1, -1 means nothing has been reported yet, so every
     * non-negative position in the next pass counts as new.
     */
    private int[] mRange = new int[]{-1, -1};
    private OnItemExposureListener mOnItemExposureListener;
    private Rect mTmpRect = new Rect();
    /**
     * Fraction of an item's area that must be on screen for it to count as exposed.
     */
    private float mVisibleRatio = 0.5f;

    private Runnable mCheckShowRunnable = new Runnable() {
        @Override
        public void run() {
            handleItemExpose();
        }
    };

    public ExposureDetectRecyclerView(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * Treats an item as exposed when its on-screen area is at least mVisibleRatio of its full
     * area. For a 100 x 200 px item the bar is 10000, so a visible rect of 100 x 120 = 12000
     * passes and 100 x 80 = 8000 fails. Items that are not laid out, have zero size or are fully
     * off screen return false.
     */
    private boolean checkViewShowLogic(LayoutManager lm, int position) {
        View v = lm.findViewByPosition(position);
        if (v != null) {
            int width = v.getWidth();
            int height = v.getHeight();
            if (width > 0 && height > 0) {
                boolean ret = v.getGlobalVisibleRect(mTmpRect);
                if (!ret) {
                    return false;
                }
                float totalSize = width * height * mVisibleRatio;
                float visibleSize = (mTmpRect.right - mTmpRect.left) * (mTmpRect.bottom - mTmpRect.top);
                return totalSize <= visibleSize;
            }
        }
        return false;
    }

    /**
     * Merges per-span positions into one range by taking the smallest first position and the
     * largest last position; spans with firsts [3, 2] and lasts [7, 8] give [2, 8].
     */
    private int[] findRange(int[] leftBounds, int[] rightBounds) {
        int leftBound = leftBounds[0];
        int rightBound = rightBounds[0];
        for (int i = 1; i < leftBounds.length; i++) {
            if (leftBound > leftBounds[i]) {
                leftBound = leftBounds[i];
            }
        }

        for (int i = 1; i < rightBounds.length; i++) {
            if (rightBound < rightBounds[i]) {
                rightBound = rightBounds[i];
            }
        }
        return new int[]{leftBound, rightBound};
    }

    private int[] findRangeGrid(GridLayoutManager lm) {
        int left = lm.findFirstVisibleItemPosition();
        int right = lm.findLastVisibleItemPosition();
        return new int[]{left, right};
    }

    private int[] findRangeLinear(LinearLayoutManager lm) {
        int left = lm.findFirstVisibleItemPosition();
        int right = lm.findLastVisibleItemPosition();
        return new int[]{left, right};
    }

    private int[] findRangeStaggeredGrid(StaggeredGridLayoutManager lm) {
        int[] leftBounds = new int[lm.getSpanCount()];
        int[] rightBounds = new int[lm.getSpanCount()];
        lm.findFirstVisibleItemPositions(leftBounds);
        lm.findLastVisibleItemPositions(rightBounds);
        return findRange(leftBounds, rightBounds);
    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checks only once scrolling comes to rest, so items scrolled past while moving
                // are not reported.
                if (newState == SCROLL_STATE_IDLE) {
                    handleItemExpose();
                }
            }
        });
    }

    public void cancelCheckExposure() {
        UIPoster.cancel(mCheckShowRunnable);
        mRange[0] = -1;
        mRange[1] = -1;
    }

    /**
     * Drops any pending check before queueing another one 300 ms later, so a burst of calls ends
     * in a single pass after the last call.
     */
    public void checkExposure() {
        UIPoster.cancel(mCheckShowRunnable);
        UIPoster.postDelayed(mCheckShowRunnable, 300);
    }

    public void handleItemExpose() {
        // Skips the pass when this view or an ancestor is hidden or no part of the list is on
        // screen; nothing is reported and mRange stays as it was.
        if (getVisibility() != VISIBLE || !isShown() || !getGlobalVisibleRect(mTmpRect)) {
            return;
        }

        try {
            int[] currentRange = new int[2];
            LayoutManager layoutManager = getLayoutManager();
            // GridLayoutManager extends LinearLayoutManager and is handled here too
            if (layoutManager instanceof LinearLayoutManager) {
                currentRange = findRangeLinear((LinearLayoutManager) layoutManager);
            }
            // Grid
            else if (layoutManager instanceof GridLayoutManager) {
                currentRange = findRangeGrid((GridLayoutManager) layoutManager);
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                currentRange = findRangeStaggeredGrid((StaggeredGridLayoutManager) layoutManager);
            }

            if (currentRange == null || currentRange.length < 2) {
                return;
            }

            String curRangeStr = "visible item range [" + currentRange[0] + " -> " + currentRange[1] + "]";

            int left = currentRange[0];
            int right = currentRange[1];
            // Moves the left bound up to the first position that passes the half-visible test, and
            // the right bound down to the last one that does. With a raw range [3, 9] where only 3
            // and 9 are mostly clipped, the range becomes [4, 8].
            for (int i = currentRange[0]; i <= currentRange[1]; i++) {
                if (checkViewShowLogic(layoutManager, i)) {
                    left = i;
                    break;
                }
            }
            for (int i = currentRange[1]; i >= currentRange[0]; i--) {
                if (checkViewShowLogic(layoutManager, i)) {
                    right = i;
                    break;
                }
            }
            if (right < left) {
                return;
            }
            currentRange[0] = left;
            currentRange[1] = right;
            String rangeExposure = "adjust visible item range [" + currentRange[0] + " -> " + currentRange[1] + "]";
            for (int i = currentRange[0]; i <= currentRange[1]; i++) {
                // Skips negative positions, such as the -1 NO_POSITION that layout managers return
                // when nothing is visible.
                if (i < 0) {
                    continue;
                }
                // Only positions outside the previous range are new; with a previous range [2, 6]
                // and a current range [4, 9], the listener gets 7, 8 and 9.
                if ((i > mRange[1] || i < mRange[0])) {
                    if (mOnItemExposureListener != null) {
                        mOnItemExposureListener.onItemVisible(this, i);
                    }
                }
            }
            // Saved only after a complete pass, so an exception thrown earlier leaves the previous
            // range in place.
            mRange = currentRange;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setOnItemExposureListener(OnItemExposureListener onItemExposureListener) {
        this.mOnItemExposureListener = onItemExposureListener;
    }
}
