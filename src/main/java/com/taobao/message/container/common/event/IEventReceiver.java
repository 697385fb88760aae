package com.taobao.message.container.common.event;

/**
 * Receives the notify events sent down to it.
 */
public interface IEventReceiver {

    void onReceive(NotifyEvent<?> event);
}
