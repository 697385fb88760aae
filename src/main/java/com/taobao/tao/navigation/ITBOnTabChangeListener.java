package com.taobao.tao.navigation;

/**
 * Listens to changes of the bottom navigation tab.
 */
public interface ITBOnTabChangeListener {
}
