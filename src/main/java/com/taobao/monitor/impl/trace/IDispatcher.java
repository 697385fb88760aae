/*
 * A generic listener registration contract; each implementation adds its own methods that deliver
 * events.
 */
package com.taobao.monitor.impl.trace;

/**
 * 事件分发器：把一类事件分发给登记的监听者
 */
public interface IDispatcher<T> {
    void addListener(T listener);

    void removeListener(T listener);
}
