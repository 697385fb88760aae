package com.alibaba.triver.center.test.controller;

import android.os.Handler;

import com.alibaba.triver.center.test.TriverDebugActivity;

/**
 * The hot-change tool of the debug screen. No line shows what this version of it offers, so it
 * is the plainest controller: it leaves the screen without content of its own.
 */
public class HotChangeController extends TriverDebugActivity.DebugController {

    @Override
    protected void onInit(TriverDebugActivity activity, Handler handler) {
    }
}
