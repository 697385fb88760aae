package com.taobao.tixel.api.media;

/**
 * An event of a media job (an error, a named state, completion) with its value.
 */
public interface OnEventCallback<T, V> {

    void onEvent(T source, V value);
}
