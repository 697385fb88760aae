package com.taobao.tao.flexbox.layoutmanager.event;

/**
 * The answer of an event handler (a script function or a native one).
 */
public interface EventHandlerCallback {
    void onSuccess(Object ret);

    void onFail(Object ret);
}
