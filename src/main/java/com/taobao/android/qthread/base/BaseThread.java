/*
 * A worker thread created at normal Java priority that wraps its Runnable in a systrace section
 * named BaseThread whenever Debug is enabled.
 */
package com.taobao.android.qthread.base;

import android.os.Build;
import android.os.Process;
import android.os.Trace;

import com.taobao.android.qthread.debug.Debug;

/**
 * describe : 调试时添加Trace标记的线程
 */

public class BaseThread extends Thread {
    public BaseThread(ThreadGroup group, Runnable target, String name) {
        super(group, target, name);
        setPriority(Thread.NORM_PRIORITY);
    }

    @Override
    public void run() {
        Process.myTid();
        // Trace sections need API 18, and the same check guards both calls so begin and end stay
        // paired.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && Debug.enabled) {
            Trace.beginSection("BaseThread");
        }
        super.run();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && Debug.enabled) {
            Trace.endSection();
        }
    }
}
