package com.taobao.message.groupchat.component.groupjoin.grid;

import com.taobao.message.kit.tools.event.EventListener;

/**
 * A view that hands its clicks, as events, to one listener.
 */
public interface IEventHandler {
    void setEventListener(EventListener eventListener);
}
