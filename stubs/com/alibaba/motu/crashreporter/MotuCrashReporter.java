// Stand-in for the crash reporter SDK: once enabled it writes each uncaught exception to files/crash (there is no report server) and hands it on to the previous handler.
package com.alibaba.motu.crashreporter;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 崩溃上报：enable后记录未捕获的异常到files/crash目录（没有上报服务器），再交给原来的处理器
 */
public class MotuCrashReporter {
    private static final MotuCrashReporter INSTANCE = new MotuCrashReporter();

    /**
     * 异步任务线程：每个任务在新线程中执行
     */
    public final AsyncTaskThread asyncTaskThread = new AsyncTaskThread();

    private volatile String userNick;
    private boolean enabled;

    public static class AsyncTaskThread {
        public void start(Runnable runnable) {
            new Thread(runnable, "motu-crash-task").start();
        }
    }

    public static MotuCrashReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Only the context's files directory and userNick are used here; appId, appKey, appVersion,
     * channel and configure are ignored, whereas the real SDK uses them to set up its reporting.
     */
    public synchronized boolean enable(Context context, String appId, String appKey, String appVersion, String channel, String userNick, ReporterConfigure configure) {
        if (enabled || context == null) {
            return enabled;
        }
        enabled = true;
        this.userNick = userNick;
        final File dir = new File(context.getFilesDir(), "crash");
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                try {
                    dir.mkdirs();
                    PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, System.currentTimeMillis() + ".log")));
                    writer.println("thread: " + thread.getName() + " user: " + MotuCrashReporter.this.userNick);
                    throwable.printStackTrace(writer);
                    writer.close();
                } catch (Throwable ignored) {
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
        return true;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }
}
