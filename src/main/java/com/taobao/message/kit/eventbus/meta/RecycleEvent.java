/*
 * Contract for events with reference counting and a recycle step.
 */
package com.taobao.message.kit.eventbus.meta;

public interface RecycleEvent {
    void decrementRef();

    void incrementRef();

    void recycle();
}
