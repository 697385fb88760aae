package com.taobao.message.zhouyi.databinding.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The main thread's handler of the data binding: model changes reach the views through it.
 */
public class HandlerUtil extends Handler {
    private static final HandlerUtil INSTANCE = new HandlerUtil();

    private HandlerUtil() {
        super(Looper.getMainLooper());
    }

    public static HandlerUtil getInstance() {
        return INSTANCE;
    }
}
