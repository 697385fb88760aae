package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

/**
 * Tells a ScrollableLayout whether its scrolling content can still scroll in the direction
 * (negative: up, positive: down), so the layout knows when to move itself instead.
 */
public interface CanScrollVerticallyDelegate {
    boolean canScrollVertically(int direction);
}
