package com.taobao.windmill.bundle.container.widget.navbar;

/**
 * An item that shows the app or page name; the config type tells where the name came from.
 */
public interface IAppNameAction {
    void setName(String name);

    void setAppNameVisible(int visibility);

    int getNameConfigType();

    void setNameConfigType(int type);

    void resetWith(boolean reset);
}
