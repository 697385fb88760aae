package com.taobao.message.container.common.custom.lifecycle;

/**
 * The lifecycle steps of the page hosting a container.
 */
public enum PageLifecycle {
    PAGE_CREATE,
    PAGE_ACTIVITY_CREATED,
    PAGE_START,
    PAGE_RESUME,
    PAGE_READY,
    PAGE_PAUSE,
    PAGE_SAVE_INSTANCE_STATE,
    PAGE_STOP,
    PAGE_DESTORY
}
