/*
 * Calls gc() on each registered listener in registration order; a listener added during a dispatch
 * waits until the next event.
 */
package com.taobao.monitor.impl.trace;

/**
 * 分发应用的GC事件
 */
public class ApplicationGCDispatcher extends AbsDispatcher<ApplicationGCDispatcher.ApplicationGCListener> {

    public interface ApplicationGCListener {
        void gc();
    }

    public void dispatchGc() {
        for (ApplicationGCListener listener : listeners) {
            listener.gc();
        }
    }
}
