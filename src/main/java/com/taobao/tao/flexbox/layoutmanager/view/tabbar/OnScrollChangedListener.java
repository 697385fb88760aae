package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

/**
 * Hears a ScrollableLayout's scroll: the new and the old scroll y and the max scroll y.
 */
public interface OnScrollChangedListener {
    void onScrollChanged(int y, int oldY, int maxY);
}
