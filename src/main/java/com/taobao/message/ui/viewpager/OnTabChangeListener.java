package com.taobao.message.ui.viewpager;

/**
 * Told of the tab pages' taps, tab switches and page scrolling.
 */
public interface OnTabChangeListener {

    /**
     * A tab was tapped; true when the tap is handled here and the tab should not switch.
     */
    boolean onTabClicked(int index);

    void onTabChanged(int oldTabIndex, int currentTabIndex);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageScrollStateChanged(int state);
}
