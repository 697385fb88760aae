package com.alibaba.mobileim.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler that the WangXin socket core (InetIO) reports a login to: each state (6 logging in,
 * 3 success, 5 relogin, 4 failure, 7 data update) arrives as a message on the main looper, its
 * data in the message's bundle.
 */
public abstract class WxAsyncHandler extends Handler {

    public WxAsyncHandler() {
        super(Looper.getMainLooper());
    }
}
