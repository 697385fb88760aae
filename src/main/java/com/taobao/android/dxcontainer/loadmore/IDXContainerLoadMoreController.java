package com.taobao.android.dxcontainer.loadmore;

/**
 * The load-more row's state: 0 idle, 1 loading, 2 no more, 3 failed.
 */
public interface IDXContainerLoadMoreController {
    int getState();

    void setState(int state);
}
