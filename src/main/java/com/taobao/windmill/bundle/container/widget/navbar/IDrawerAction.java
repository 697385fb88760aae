package com.taobao.windmill.bundle.container.widget.navbar;

/**
 * The drawer of the private-area frame.
 */
public interface IDrawerAction {
    void openDrawer();

    void closeDrawer();

    void switchDrawer();
}
