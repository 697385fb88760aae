/*
 * Shows the given text and state on the load-more row.
 */
package com.taobao.android.dxcontainer.loadmore;

public interface IDXContainerLoadMoreView {
    void setViewState(String text, int state);
}
