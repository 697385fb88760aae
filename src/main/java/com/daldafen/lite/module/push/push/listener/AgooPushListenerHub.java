/*
 * An eager singleton that fans each push out to every registered callback in the order they were
 * added.
 */
package com.daldafen.lite.module.push.push.listener;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * agoo推送回调的登记处：收到的推送消息交给每个回调
 */
public class AgooPushListenerHub {
    private static final AgooPushListenerHub INSTANCE = new AgooPushListenerHub();

    /**
     * A copy-on-write list, so a callback added while onMessage is looping does not disturb that
     * loop; it only gets later messages.
     */
    private final CopyOnWriteArrayList<AgooPushCallback> callbacks = new CopyOnWriteArrayList<>();

    public static AgooPushListenerHub getInstance() {
        return INSTANCE;
    }

    public void addCallback(AgooPushCallback callback) {
        if (callback != null) {
            // Null is ignored, and the same instance is added only once.
            callbacks.addIfAbsent(callback);
        }
    }

    public void onMessage(Context context, String msgId, String body) {
        // If a callback throws, the callbacks after it do not get this message.
        for (AgooPushCallback callback : callbacks) {
            callback.onMessage(context, msgId, body);
        }
    }
}
