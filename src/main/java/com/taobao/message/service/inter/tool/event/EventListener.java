/*
 * Single-method callback that receives events of any payload type.
 */
package com.taobao.message.service.inter.tool.event;

/**
 * 事件监听。
 */
public interface EventListener {

    void onEvent(Event<?> event);
}
