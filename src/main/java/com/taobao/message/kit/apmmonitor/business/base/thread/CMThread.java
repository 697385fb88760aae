/*
 * A Thread that sends one count event (thread monitor point, its dimen and its name) to the count
 * collector the first time start() runs.
 */
package com.taobao.message.kit.apmmonitor.business.base.thread;

import com.taobao.message.kit.apmmonitor.business.collector.CountCollector;
import com.taobao.message.kit.apmmonitor.business.constant.CTConstant;
import com.taobao.message.kit.apmmonitor.business.data.CountMonitorData;

/**
 * 不可在监控线程调用，有可能会引起调用链循环
 *
 */
public class CMThread extends Thread {

    public CMThread(Runnable target, String threadName, String dimen) {
        super(target, threadName);
        this.dimen = dimen;
    }

    private String dimen;

    /**
     * Ensures at most one report per thread object; start() is synchronized, so the check and the
     * set can't interleave.
     */
    private volatile boolean collected = false;

    private void collect() {
        if (!collected) {
            collected = true;
            CountCollector.getInstance().collect(new CountMonitorData(CTConstant.MP_THREAD_CT, dimen, this.getName()));
        }
    }

    @Override
    public synchronized void start() {
        // Reported before the thread actually begins running.
        collect();
        super.start();
    }


}
