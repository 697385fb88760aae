package com.taobao.uikit.extend.feature.features;

import android.widget.AbsListView;
import android.widget.ListView;

import com.taobao.uikit.feature.features.AbsFeature;

/**
 * Keeps a list smooth while it flings: the images of its rows wait until the list settles, then
 * load. Lists hand it their scroll events (it is their OnScrollListener).
 */
public class SmoothScrollFeature extends AbsFeature<ListView> implements AbsListView.OnScrollListener {

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        boolean pause = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING;
        for (int i = 0; i < view.getChildCount(); i++) {
            SmoothRecyclerScrollFeature.setPaused(view.getChildAt(i), pause);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
