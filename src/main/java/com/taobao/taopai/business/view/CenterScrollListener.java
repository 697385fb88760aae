/*
 * Snaps a RecyclerView that uses CarouselLayoutManager onto its center item once a drag or fling
 * comes to rest. mAutoSet records whether the last motion was already corrected: dragging or
 * settling clears it, and the next idle state smooth-scrolls by the manager's center offset along
 * its orientation and sets it again.
 */
package com.taobao.taopai.business.view;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

public class CenterScrollListener extends RecyclerView.OnScrollListener {
    private boolean mAutoSet = true;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof CarouselLayoutManager) {
            CarouselLayoutManager clm = (CarouselLayoutManager) layoutManager;
            // The snap's own smooth scroll passes through settling, so its idle state triggers one
            // more correction by any offset left.
            if (!mAutoSet && newState == RecyclerView.SCROLL_STATE_IDLE) {
                final int offsetY = clm.getOffsetCenterView();
                if (clm.getOrientation() == LinearLayout.HORIZONTAL) {
                    recyclerView.smoothScrollBy(offsetY, 0);
                } else {
                    recyclerView.smoothScrollBy(0, offsetY);
                }
                mAutoSet = true;
            }
            if (RecyclerView.SCROLL_STATE_DRAGGING == newState
                    || RecyclerView.SCROLL_STATE_SETTLING == newState) {
                mAutoSet = false;
            }
        } else {
            mAutoSet = true;
        }
    }
}
