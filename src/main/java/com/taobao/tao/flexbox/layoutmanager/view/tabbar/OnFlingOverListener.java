package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

/**
 * Hears the rest of a fling a ScrollableLayout could not use up (it reached its max scroll): the
 * velocity left and the time it would still run, for the content to go on scrolling.
 */
public interface OnFlingOverListener {
    void onFlingOver(int vY, long duration);
}
