/*
 * Mix-in for services that let callers register and remove EventListener instances and post Event
 * objects.
 */
package com.taobao.message.service.inter.tool.support;

import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;

/**
 * 事件通道：注册监听、发出事件。
 */
public interface EventChannelSupport {

    void addEventListener(EventListener listener);

    void removeEventListener(EventListener listener);

    void postEvent(Event<?> event);
}
