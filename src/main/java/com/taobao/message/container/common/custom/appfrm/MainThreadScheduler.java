package com.taobao.message.container.common.custom.appfrm;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Scheduler for the main thread: work handed over on the main thread runs at once, work from
 * other threads is posted to the main looper.
 */
public class MainThreadScheduler {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private static final Executor sExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                command.run();
            } else {
                sMainHandler.post(command);
            }
        }
    };

    public static Scheduler create() {
        return Schedulers.from(sExecutor);
    }
}
