/*
 * Receives events of any content type.
 */
package com.taobao.message.kit.tools.event;

/**
 * 事件监听。
 */
public interface EventListener {

    void onEvent(Event<?> event);
}
