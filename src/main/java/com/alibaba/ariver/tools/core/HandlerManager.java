/*
 * Lazily created, process-wide holder of two handlers. One is bound to the main looper and one to
 * a dedicated background HandlerThread, so callers can post work to either thread, immediately or
 * after a delay.
 */
package com.alibaba.ariver.tools.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class HandlerManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile HandlerManager sInstance = null;

    private Handler mUIHandler;

    private Handler mSubThreadHandler;

    private HandlerManager() {
        mUIHandler = new Handler(Looper.getMainLooper());

        //init sub thread handler
        HandlerThread handlerThread = new HandlerThread("HandlerManager-HandlerThread", 10);
        // The thread must be started before getLooper can return its looper. Nothing here quits
        // it, so it stays alive with the process.
        handlerThread.start();
        mSubThreadHandler = new Handler(handlerThread.getLooper());
    }

    public static HandlerManager getInstance() {
        if (sInstance == null) {
            synchronized (HandlerManager.class) {
                if (sInstance == null) {
                    sInstance = new HandlerManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * run on UI Thread
     *
     * @param r runnable
     */
    public void runOnUiThread(Runnable r) {
        mUIHandler.post(r);
    }

    /**
     * run on worker Thread
     *
     * @param r runnable
     */
    public void runOnWorkerThread(Runnable r) {
        mSubThreadHandler.post(r);
    }

    public void runOnUiThread(Runnable r, long delay) {
        mUIHandler.postDelayed(r, delay);
    }

    public void runOnWorkerThread(Runnable r, long delay) {
        mSubThreadHandler.postDelayed(r, delay);
    }
}
