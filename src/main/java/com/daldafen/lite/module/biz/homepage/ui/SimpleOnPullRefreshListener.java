/*
 * Pull-refresh listener base with empty pull-distance and state-change callbacks, so subclasses
 * need to supply only onRefresh.
 */
package com.daldafen.lite.module.biz.homepage.ui;

import com.taobao.uikit.extend.component.refresh.TBRefreshHeader;
import com.taobao.uikit.extend.component.refresh.TBSwipeRefreshLayout;

public abstract class SimpleOnPullRefreshListener implements TBSwipeRefreshLayout.OnPullRefreshListener {
    @Override
    public void onPullDistance(int distance) {
    }
    @Override
    public void onRefreshStateChanged(TBRefreshHeader.RefreshState previousState, TBRefreshHeader.RefreshState newState) {
    }
}
