package com.taobao.tao.flexbox.layoutmanager.module.notify;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Links TNode notify names to the app's event names.
 */
public class NotifyManager {
    private static final Map<String, String> notifies = new ConcurrentHashMap<>();

    public static void registerNotify(String notifyName, String eventName) {
        notifies.put(notifyName, eventName);
    }
}
