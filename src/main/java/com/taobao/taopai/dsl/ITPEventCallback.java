package com.taobao.taopai.dsl;

/**
 * Told of an event of a configured view, with the event's payload.
 */
public interface ITPEventCallback {
    void onEvent(Object event);
}
