/*
 * RecyclerView scroll listener that turns raw scroll events into position-based callbacks for a
 * preloader. The first scroll that shows more items than the header views schedules a one-time
 * onFirstLoaded after a two-second delay; a scroll state change before that cancels it. Each later
 * state change reports the first visible position, visible span and item count, but only when one
 * of them changed. The stored values are updated only if the callback returns true.
 */
package com.taobao.message.ui.category.optimization;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.taobao.uikit.feature.view.TRecyclerView;

public class ConversationRecyclerViewPreloadListener extends RecyclerView.OnScrollListener {


    public interface OnScrollListener {

        /**
         * the preloadList is loading first visible element after an delay
         *
         * @param isScrollIdle            this value is always true
         */
        void onFirstLoaded(RecyclerView recyclerView,
                           int firstVisibleItemPosition, int visibleItemCount, int totalItemCount, boolean isScrollIdle);

        void onScrolled(RecyclerView recyclerView, int startItemPosition, int offset);

        /**
         * called when state changed or first position,visible count, totalitemCount changed
         */
        boolean onScrollStateChanged(RecyclerView recyclerView,
                                     int first, int visibleCount, int total, int newState);
    }


    private final OnScrollListener recyclerScrollListener;

    private LinearLayoutManager layoutManager;

    /**
     * The -1 starting values make the first state change always count as a change.
     */
    private int lastFirstVisible = -1;
    private int lastVisibleCount = -1;
    private int lastItemCount = -1;

    private boolean firstLoaded = false;

    private long firstLoadDelay = 2000;

    private boolean firstLoadFinished = false;

    private Runnable firstLoadRunnable;

    private final TRecyclerView tRecyclerView;


    public ConversationRecyclerViewPreloadListener(TRecyclerView tRecyclerView, OnScrollListener recyclerScrollListener) {
        this.recyclerScrollListener = recyclerScrollListener;
        this.tRecyclerView = tRecyclerView;
    }

    /**
     * Cached on first use; the view's layout manager must be a LinearLayoutManager or the cast
     * throws.
     */
    private LinearLayoutManager getLinearLayoutManager() {
        if (layoutManager != null) {
            return layoutManager;
        }

        layoutManager = (LinearLayoutManager) tRecyclerView.getLayoutManager();

        return layoutManager;
    }

    @Override
    public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {

        // firstLoaded is set before the delayed task runs, so the first load is scheduled at most
        // once; every later onScrolled call passes dx and dy straight to the callback.
        if (!firstLoaded) {
            final int itemCount = recyclerView.getAdapter().getItemCount();
            if (itemCount > tRecyclerView.getHeaderViewsCount()) {
                final LinearLayoutManager linearLayoutManager = getLinearLayoutManager();
                final int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                final int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                // The span is the distance between the first and last visible positions: first 3
                // and last 9 give 6.
                final int visibleItemCount = Math.abs(firstVisibleItemPosition - lastVisibleItemPosition);
                firstLoaded = true;

                firstLoadRunnable = new Runnable() {
                    @Override
                    public void run() {
                        recyclerScrollListener.onFirstLoaded(recyclerView, firstVisibleItemPosition, visibleItemCount, itemCount, true);
                        lastFirstVisible = firstVisibleItemPosition;
                        lastVisibleCount = visibleItemCount;
                        lastItemCount = itemCount;
                        firstLoadFinished = true;
                    }
                };

                recyclerView.postDelayed(firstLoadRunnable,
                        firstLoadDelay);
            }
        } else {
            recyclerScrollListener.onScrolled(recyclerView, dx, dy);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // A scroll state change before the delayed first load has run removes it, so a user
        // scrolling within two seconds never triggers onFirstLoaded.
        if (!firstLoadFinished && firstLoadRunnable != null) {
            recyclerView.getHandler().removeCallbacks(firstLoadRunnable);
        }

        LinearLayoutManager linearLayoutManager = getLinearLayoutManager();
        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        final int visibleItemCount = Math.abs(firstVisibleItemPosition - linearLayoutManager.findLastVisibleItemPosition());
        final int itemCount = recyclerView.getAdapter().getItemCount();
        // Unchanged position, span and count produce no callback, so repeated state changes at the
        // same spot are not reported twice.
        if (firstVisibleItemPosition != lastFirstVisible ||
                visibleItemCount != lastVisibleCount ||
                itemCount != lastItemCount) {
            // When the callback declines, for example while settling, the old values stay, so the
            // same position is reported again on the next state change.
            if (recyclerScrollListener.onScrollStateChanged(recyclerView, firstVisibleItemPosition, visibleItemCount, itemCount
                    , newState)) {
                lastFirstVisible = firstVisibleItemPosition;
                lastVisibleCount = visibleItemCount;
                lastItemCount = itemCount;
            }

        }
    }

}
