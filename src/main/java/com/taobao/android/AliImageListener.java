package com.taobao.android;

/**
 * Told about one image load; returns whether it handled the event.
 */
public interface AliImageListener<T> {
    boolean onHappen(T event);
}
