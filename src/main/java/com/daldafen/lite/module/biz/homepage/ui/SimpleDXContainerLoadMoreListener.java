/*
 * Load-more listener base whose two flags both return true; BodyPageFragment extends it to
 * implement onLoadMore.
 */
package com.daldafen.lite.module.biz.homepage.ui;

import com.taobao.android.dxcontainer.life.EngineMainLoadMoreListener;

public class SimpleDXContainerLoadMoreListener implements EngineMainLoadMoreListener {
    @Override
    public boolean isEnableLoadMore() {
        return true;
    }

    @Override
    public boolean isShowBottomView() {
        return true;
    }

}
