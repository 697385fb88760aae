/*
 * Provides one shared instance, created on the first getInstance call through a nested holder
 * class. Its handleHint is synchronized on that instance and takes a hint and an event.
 */
package com.taobao.daldafen.hint.handlers;

import android.os.Handler;
import android.os.Looper;

import com.daldafen.lite.core.hint.HintEvent;
import com.daldafen.lite.core.hint.IHint;

public class TabHintHandler {


    private static class TabHandlerHolder {
        private static TabHintHandler instance = new TabHintHandler();
    }

    public static TabHintHandler getInstance() {
        return TabHandlerHolder.instance;
    }

    private TabHintHandler() {
        Handler handler = new Handler(Looper.getMainLooper());
    }

    public synchronized void handleHint(IHint hints, HintEvent event) {
    }
}
