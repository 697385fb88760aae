/*
 * Hands each CountMonitorData to one background handler thread shared by all callers, where the
 * count monitor chain runs it unless configuration has switched monitoring off. The thread and its
 * Handler are created on the first collect call and reused afterwards.
 */
package com.taobao.message.kit.apmmonitor.business.collector;

import android.os.Handler;
import android.os.HandlerThread;

import com.taobao.message.kit.apmmonitor.business.CTMonitorChain;
import com.taobao.message.kit.apmmonitor.business.base.thread.CMHandlerThread;
import com.taobao.message.kit.apmmonitor.business.config.CTConfiger;
import com.taobao.message.kit.apmmonitor.business.data.CountMonitorData;
import com.taobao.message.kit.apmmonitor.toolbox.IEventCollector;
import com.taobao.message.kit.util.MessageLog;

/**
 * Collect the CountMonitorData.
 *
 */

public class CountCollector implements IEventCollector<CountMonitorData> {


    private static Handler sHandler;
    private static HandlerThread sHandlerThread;
    private CountCollector(){};

    private static class Holder {
        private static CountCollector instance = new CountCollector();
    }

    public static CountCollector getInstance() {
        return CountCollector.Holder.instance;
    }

    @Override
    public void collect(final CountMonitorData monitorData) {
        try {
            // Double-checked creation under the class lock lets concurrent first calls start only
            // one thread; start must come before getLooper, because the looper exists only once
            // the thread runs.
            if (sHandler == null){
                synchronized (CountCollector.class){
                    if (sHandler == null){
                        sHandlerThread = new CMHandlerThread("CountCollectorThread", true);
                        sHandlerThread.start();
                        sHandler = new Handler(sHandlerThread.getLooper());
                    }
                }
            }
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The switch is read when the task runs, not when it is posted, so an item
                    // queued before monitoring was closed is still dropped.
                    if (CTConfiger.getInstance().closeCTMonitor()) {
                        return;
                    }
                    CTMonitorChain.get().excute(monitorData);
                }
            });
        }catch (Throwable e){
            // Failures while creating the thread or posting are logged and swallowed, so collect
            // never throws to its caller.
            MessageLog.e(e.toString());
        }
    }
}
