/*
 * Holds the monitoring context and a lazily started background handler thread, shared through one
 * instance.
 */
package com.taobao.monitor.impl.common;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * 监控的全局环境：应用Context和监控自己的后台线程
 */
public class Global {

    private static final Global instance = new Global();

    private Context context;

    private Handler handler;

    public static Global instance() {
        return instance;
    }

    /**
     * Returns this so calls can be chained.
     */
    public Global setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * Null until setContext has been called.
     */
    public Context context() {
        return context;
    }

    /**
     * Synchronized so that concurrent first calls start only one thread; later calls reuse the
     * same handler.
     */
    public synchronized Handler handler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("APM-Monitor-Global");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
