package com.taobao.windmill.bundle.container.widget.navbar;

/**
 * The "more" menu: its built-in items by type, custom items with a key, and showing it.
 */
public interface IMenuAction {

    enum MENU_TYPE {
        CUSTOM, ABOUT, HOME, AUTHORIZE_SETTING, COMPLAINTS, SHARE, COMMENT, DEBUG, OPEN_PROXY, CLOSE_PROXY
    }

    /** Told when a custom item is tapped, with its key. */
    interface OnMenuItemClickListener {
        void onItemClick(String key);
    }

    void addItem(MENU_TYPE type);

    void removeItem(MENU_TYPE type);

    void addCustomItem(String name, String iconUrl, String openUrl, String key, OnMenuItemClickListener listener);

    void showMenu();

    void hideMenu();

    void hideExtraView();
}
