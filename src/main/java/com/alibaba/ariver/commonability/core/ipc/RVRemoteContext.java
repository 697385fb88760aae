/*
 * Keeps one shared instance holding a readiness flag, a thread-safe map from long tokens to
 * callbacks, and an atomic counter for issuing tokens.
 */
package com.alibaba.ariver.commonability.core.ipc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class RVRemoteContext {
    public static final RVRemoteContext INSTANCE = new RVRemoteContext();

    public final AtomicBoolean remoteReady = new AtomicBoolean();
    public final Map<Long, RemoteCallback> remoteCallbackMap = new ConcurrentHashMap<>();
    public final AtomicLong remoteTokenCounter = new AtomicLong();

    /**
     * Private, so INSTANCE is the only instance.
     */
    private RVRemoteContext() {}
}
