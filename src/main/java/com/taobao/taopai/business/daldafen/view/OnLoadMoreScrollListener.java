/*
 * RecyclerView scroll listener that calls onLoadMore when scrolling settles to idle and the last
 * adapter item is the last child laid out.
 */
package com.taobao.taopai.business.daldafen.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 加载更多的滚动监听代理类
 */
public abstract class OnLoadMoreScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Intentionally empty: the load decision is made only when the scroll state changes.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The child-count check runs first and short-circuits, so canTriggerLoadMore is never
        // called on an empty list, where getChildAt(-1) would be asked for.
        boolean canLoadMore = recyclerView.getLayoutManager().getChildCount() > 0
                && newState == RecyclerView.SCROLL_STATE_IDLE && canTriggerLoadMore(recyclerView);

        if (canLoadMore) {
            onLoadMore(recyclerView);
        }
    }

    /**
     * 判断滚动视图是否已经滚动到尾部
     */
    public boolean canTriggerLoadMore(RecyclerView recyclerView) {
        // Example: with 20 items, the last child must sit at layout position 19, because 20 - 1 ==
        // 19.
        View lastVisibleView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
        int lastVisibleItem = recyclerView.getChildLayoutPosition(lastVisibleView);
        return recyclerView.getLayoutManager().getItemCount() - 1 == lastVisibleItem;
    }

    /**
     * 加载更多的回调
     */
    public abstract void onLoadMore(RecyclerView recyclerView);
}
