/*
 * Hands out the looper of one shared, lazily started handler thread named alimama_ads. The thread
 * is kept in a name-keyed map guarded by that map's lock and is replaced once it has ended.
 */
package com.taobao.alimama.threads;

import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;

public final class AdLooper {
    private static final HashMap<String, HandlerThread> threads = new HashMap<>();

    public static Looper getAdLooper() {
        final HandlerThread handlerThread = getOrCreateThread("alimama_ads");
        // For a freshly started thread, getLooper blocks until the looper is prepared.
        return handlerThread.getLooper();

    }

    private static HandlerThread getOrCreateThread(String name) {
        synchronized (threads) {
            HandlerThread result = threads.get(name);
            // getLooper() returns null once the thread is no longer alive, so the entry is dropped
            // and rebuilt.
            if (null != result && result.getLooper() == null) {
                //the thread has been destroyed.
                threads.remove(name);
                result = null;
            }
            if (null == result) {
                result = new HandlerThread(name);
                result.start();
                threads.put(name, result);
            }
            return result;
        }
    }
}
