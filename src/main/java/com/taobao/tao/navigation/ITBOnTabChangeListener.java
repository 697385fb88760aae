package com.taobao.tao.navigation;

/**
 * Listens to changes of the bottom navigation tab.
 */
public interface ITBOnTabChangeListener {

    /**
     * The tab at the index (its name) became the selected one.
     */
    default void onTabChanged(int tabId, String tabName) {
    }
}
