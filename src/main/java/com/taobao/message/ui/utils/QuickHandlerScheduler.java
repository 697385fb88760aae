package com.taobao.message.ui.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Scheduler on a Handler's thread that runs work at once when it is handed over on that thread
 * already, and posts it to the Handler otherwise.
 */
public class QuickHandlerScheduler extends Scheduler {

    private final Scheduler mScheduler;

    public QuickHandlerScheduler(final Handler handler) {
        final Looper looper = handler.getLooper();
        mScheduler = Schedulers.from(new Executor() {
            @Override
            public void execute(Runnable command) {
                if (Looper.myLooper() == looper) {
                    command.run();
                } else {
                    handler.post(command);
                }
            }
        });
    }

    @Override
    public Worker createWorker() {
        return mScheduler.createWorker();
    }
}
