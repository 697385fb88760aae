package com.taobao.message.chat.component.messageflow.probe;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The probe hooks of the open message flows, by the key the flow gives (conversation code and
 * container id), so the converter and the card handlers of the same flow record into its hook.
 */
public class MessageFlowStableProbeCache {

    private static final MessageFlowStableProbeCache INSTANCE = new MessageFlowStableProbeCache();

    private final ConcurrentHashMap<String, MessageFlowStableProbeHook> hooks = new ConcurrentHashMap<>();

    public static MessageFlowStableProbeCache getInstance() {
        return INSTANCE;
    }

    public MessageFlowStableProbeHook getHook(String cacheKey) {
        return cacheKey == null ? null : hooks.get(cacheKey);
    }

    void put(MessageFlowStableProbeHook hook) {
        hooks.put(hook.getCacheKey(), hook);
    }

    void remove(MessageFlowStableProbeHook hook) {
        hooks.remove(hook.getCacheKey(), hook);
    }
}
