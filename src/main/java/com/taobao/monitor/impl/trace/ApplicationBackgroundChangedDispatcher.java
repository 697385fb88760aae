/*
 * Passes the status code and time unchanged to each registered listener in registration order,
 * looping over a snapshot of the list.
 */
package com.taobao.monitor.impl.trace;

/**
 * 分发应用前后台切换：0 前台，1 后台
 */
public class ApplicationBackgroundChangedDispatcher extends AbsDispatcher<ApplicationBackgroundChangedDispatcher.BackgroundChangedListener> {

    public interface BackgroundChangedListener {
        void onChanged(int status, long time);
    }

    public void backgroundChanged(int status, long time) {
        for (BackgroundChangedListener listener : listeners) {
            listener.onChanged(status, time);
        }
    }
}
