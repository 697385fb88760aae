package com.alibaba.triver.center.test.controller;

import android.os.Handler;

import com.alibaba.triver.center.test.TriverDebugActivity;

/**
 * The hot-change tool of this copy of the debug screen. Nothing opens this copy; the hot change
 * itself (a package download from the server the link gives) is the appinfo/debug and tools/debug
 * copies' controller, so this one adds no content of its own.
 */
public class HotChangeController extends TriverDebugActivity.DebugController {

    @Override
    protected void onInit(TriverDebugActivity activity, Handler handler) {
    }
}
