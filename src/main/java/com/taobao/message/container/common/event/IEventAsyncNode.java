package com.taobao.message.container.common.event;

import io.reactivex.Observable;

/**
 * The asynchronous form of the bubble chain: each step answers whether the event was consumed.
 */
public interface IEventAsyncNode {

    Observable<Boolean> handleEventAsync(BubbleEvent<?> event);

    Observable<Boolean> interceptAsync(BubbleEvent<?> event);

    Observable<Boolean> dispatchAsync(BubbleEvent<?> event);

    void setAsyncDispatchParent(IEventAsyncNode parent);

    IEventAsyncNode getAsyncDispatchParent();
}
