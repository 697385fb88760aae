/*
 * The contract of an event channel: listeners are added and removed, and events are posted through
 * it.
 */
package com.taobao.message.kit.tools.support;

import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;

/**
 * 事件通道：注册监听、发出事件。
 */
public interface EventChannelSupport {

    void addEventListener(EventListener listener);

    void removeEventListener(EventListener listener);

    void postEvent(Event<?> event);
}
