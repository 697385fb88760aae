/*
 * Keeps one process-wide registry, a single static instance. Each entry is keyed by a string
 * joining the interface name, the identifier and the channel with "|". The overloads without
 * identifier and channel pass null for both, so they share a key with explicit null calls. The
 * ConcurrentHashMap lets registration and lookup happen from different threads.
 */
package com.taobao.message.launcher.init;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The start's own container: implementations by interface, optionally per account identifier and
 * channel; a later registration replaces an earlier one.
 */
public class SdkInitContainer {

    private static final SdkInitContainer INSTANCE = new SdkInitContainer();

    private final Map<String, Object> mServices = new ConcurrentHashMap<>();

    public static SdkInitContainer getInstance() {
        return INSTANCE;
    }

    private static String key(Class<?> clazz, String identifier, String channel) {
        // E.g. IMtopProvider with "u1" and "imba" gives
        // "com.taobao.message.launcher.init.IMtopProvider|u1|imba"; a null part is written as
        // "null".
        return clazz.getName() + "|" + identifier + "|" + channel;
    }

    public <T> void register(Class<T> clazz, T service) {
        register(clazz, null, null, service);
    }

    public <T> void register(Class<T> clazz, String identifier, String channel, T service) {
        // A null class or null service is ignored, so it never clears an existing entry.
        if (clazz != null && service != null) {
            mServices.put(key(clazz, identifier, channel), service);
        }
    }

    public <T> T get(Class<T> clazz) {
        return get(clazz, null, null);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> clazz, String identifier, String channel) {
        // The unchecked cast holds because register's signature only lets a T be stored under
        // Class<T>.
        return clazz == null ? null : (T) mServices.get(key(clazz, identifier, channel));
    }
}
