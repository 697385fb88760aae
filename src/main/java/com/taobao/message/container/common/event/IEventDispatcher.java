package com.taobao.message.container.common.event;

/**
 * Sends a bubble event upward through its chain of parents.
 */
public interface IEventDispatcher {

    boolean dispatch(BubbleEvent<?> event);

    IEventNode getDispatchParent();
}
