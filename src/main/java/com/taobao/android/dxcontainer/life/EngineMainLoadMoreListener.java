package com.taobao.android.dxcontainer.life;

import com.taobao.android.dxcontainer.loadmore.IDXContainerLoadMoreController;

/**
 * Asked by the container whether it loads more at the end of its list and told when to.
 */
public interface EngineMainLoadMoreListener {
    boolean isEnableLoadMore();

    boolean isShowBottomView();

    default void onLoadMore(IDXContainerLoadMoreController controller) {
    }
}
