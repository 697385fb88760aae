package com.taobao.message.container.common.event;

/**
 * Handles one named event; returns whether it consumed it.
 */
public interface IEventHandler {

    boolean handleEvent(BubbleEvent<?> event);
}
