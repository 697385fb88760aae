package com.alibaba.triver.app;

/**
 * A running mini-app whose debug console's toggle button can be shown or hidden (the title bars'
 * debug menu item asks for it).
 */
public interface IDebugConsole {

    void showDebugPanel(boolean show);
}
