package com.taobao.message.chat.component.messageflow.preload;

import android.view.View;

/**
 * A pool of message views drawn ahead of time, by item name and layout kind.
 */
public interface ViewRenderPool<T> {

    void register(String name, T type, int layoutId);

    void preRender(String name, T type, int count);

    View acquire(String name, T type);

    void release();
}
