// Stand-in for the app's RxJava scheduler helper: a() (also named mainThread()) runs work on the main thread's looper.
package com.taobao.schedulers;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class AndroidSchedulers {

    private static final Scheduler MAIN = Schedulers.from(new java.util.concurrent.Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    });

    public static Scheduler a() {
        return MAIN;
    }

    public static Scheduler mainThread() {
        return MAIN;
    }
}
