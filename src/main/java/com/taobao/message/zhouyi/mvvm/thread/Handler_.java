package com.taobao.message.zhouyi.mvvm.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * The main thread's handler, for work asked for from any thread.
 */
public class Handler_ extends Handler {
    private static final Handler_ INSTANCE = new Handler_();

    private Handler_() {
        super(Looper.getMainLooper());
    }

    public static Handler_ getInstance() {
        return INSTANCE;
    }
}
