/*
 * A HandlerThread that reports itself once to the count collector when started, unless flagged as
 * a monitor thread, and lazily creates a Handler on its looper.
 */
package com.taobao.message.kit.apmmonitor.business.base.thread;

import android.os.Handler;
import android.os.HandlerThread;

import com.taobao.message.kit.apmmonitor.business.collector.CountCollector;
import com.taobao.message.kit.apmmonitor.business.constant.CTConstant;
import com.taobao.message.kit.apmmonitor.business.data.CountMonitorData;

/**
 * 基于HandlerThread的计数
 *
 */
public class CMHandlerThread extends HandlerThread {

    /**
     * Set only by the two-argument constructor; true makes collect() skip the report.
     */
    private boolean isMonitorThread;
    private Handler mHandler;

    public CMHandlerThread(String name) {
        super(name);
    }

    public CMHandlerThread(String name, boolean isMonitorThread) {
        super(name);
        this.isMonitorThread = isMonitorThread;
    }

    public CMHandlerThread(String name, int priority) {
        super(name, priority);
    }

    /**
     * Keeps the report to at most one per thread object.
     */
    private volatile boolean collected = false;

    private void collect() {
        if (!isMonitorThread && !collected) {
            collected = true;
            CountCollector.getInstance().collect(new CountMonitorData(CTConstant.MP_HANDLE_THREAD_CT, getName(), getName()));
        }
    }

    @Override
    public synchronized void start() {
        // Reports before super.start(), so the count is recorded even if starting the thread then
        // throws.
        collect();
        super.start();
    }

    /**
     * HandlerThread.getLooper() waits for the looper of a started thread and returns null if the
     * thread isn't alive, so call this after start().
     */
    public Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(getLooper());
        }
        return mHandler;
    }


}
