/*
 * Calls onLoadMore with a rising page number once the end of the list comes within 18 items of the
 * visible window. It fires at most once each time totalItemCount grows, and reset restarts the
 * count for new data.
 */
package com.taobao.message.ui.biz.mediapick.view;

import android.widget.AbsListView;

/**
 * 滚动到底部监听器.预加载
 */

public abstract class EndLessOnScrollListener implements AbsListView.OnScrollListener{

    private int currentPage = 0;

    private int previousTotal = 0;

    private boolean loading = true;

    // 距离底部还剩多少条时开始预加载
    private int preloadItemCount = 18;

    public EndLessOnScrollListener() {
        super();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // loading starts true and clears only when the total exceeds the last recorded total,
        // meaning the previous page's items have arrived.
        if(loading){
            if(totalItemCount > previousTotal){
                loading = false;
                previousTotal = totalItemCount;
            }
        }

        // For example, with total 60, visible 12 and first 30: 48 <= 48, so page 1 loads, and
        // nothing more fires until the total exceeds 60.
        if(!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + preloadItemCount)){
            currentPage++;
            onLoadMore(currentPage);
            loading = true;
        }
    }

    public abstract void onLoadMore(int page);

    public  void reset(){
        loading = true;
        previousTotal = 0;
        currentPage = 0;
    }
}
