package com.taobao.message.container.common.custom.lifecycle;

/**
 * Told of each lifecycle step of the hosting page.
 */
public interface OnPageLifecycleEventListener {

    void onLifecycleEvent(PageLifecycle lifecycle);
}
