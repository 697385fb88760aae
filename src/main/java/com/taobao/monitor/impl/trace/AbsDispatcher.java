/*
 * Keeps listeners in a copy-on-write list so subclasses can loop over it while other threads
 * change it.
 */
package com.taobao.monitor.impl.trace;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 分发器基类：保存监听者
 */
public abstract class AbsDispatcher<T> implements IDispatcher<T> {

    protected final List<T> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void addListener(T listener) {
        // Null listeners and listeners equal to one already held are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(T listener) {
        listeners.remove(listener);
    }
}
