package com.daldafen.lite.module.push.push.listener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * agoo推送回调的登记处
 */
public class AgooPushListenerHub {
    private static final AgooPushListenerHub INSTANCE = new AgooPushListenerHub();

    private final CopyOnWriteArrayList<AgooPushCallback> callbacks = new CopyOnWriteArrayList<>();

    public static AgooPushListenerHub getInstance() {
        return INSTANCE;
    }

    public void addCallback(AgooPushCallback callback) {
        if (callback != null) {
            callbacks.addIfAbsent(callback);
        }
    }
}
