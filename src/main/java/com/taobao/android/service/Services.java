package com.taobao.android.service;

import android.content.Context;
import android.os.IBinder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The AIDL interfaces served in this process by running AidlServices; a(context, I.class) gives
 * the one serving I, or null when none runs.
 */
public class Services {
    private static final Map<Class<?>, IBinder> SERVED = new ConcurrentHashMap<>();

    static void register(Class<?> iface, IBinder binder) {
        SERVED.put(iface, binder);
    }

    static void unregister(Class<?> iface, IBinder binder) {
        SERVED.remove(iface, binder);
    }

    @SuppressWarnings("unchecked")
    public static <T> T a(Context context, Class<T> iface) {
        IBinder binder = SERVED.get(iface);
        return iface.isInstance(binder) ? (T) binder : null;
    }
}
