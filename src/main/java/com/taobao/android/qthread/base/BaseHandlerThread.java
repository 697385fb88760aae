/*
 * A HandlerThread that reports its lifecycle to Debug. startThread builds and starts one; run
 * records the thread's start and current OS priority before looping, and its end afterwards.
 */
package com.taobao.android.qthread.base;

import android.os.HandlerThread;
import android.os.Process;

import com.taobao.android.qthread.debug.Debug;

/**
 * describe : 记录运行状态的HandlerThread
 */

public class BaseHandlerThread extends HandlerThread {


    public BaseHandlerThread(String name, int priority) {
        super(name, priority);
    }

    public static HandlerThread startThread(String name, int priority) {
        HandlerThread thread = new BaseHandlerThread(name, priority);
        thread.start();
        return thread;
    }

    @Override
    public void run() {
        String name = Thread.currentThread().getName();
        Debug.recordThreadStart(name, "");
        Debug.recordThreadUpdate(name, "", "", Process.getThreadPriority(Process.myTid()));
        // Blocks running the looper until it quits, and only then is the end recorded.
        super.run();
        Debug.recordThreadEnd(name);
    }
}
