package com.taobao.tao.navigation;

/**
 * Listens to one tab of the bottom navigation: clicks on it while it is current, double taps,
 * long clicks and changes of its message badge.
 */
public interface NavigationTabListener {

    void onCurrentTabClicked();

    void onCurrentTabDoubleTap();

    void onCurrentTabLongClicked();

    void onNavigationTabMessageChanged(String message);
}
