package com.taobao.message.chat.component.messageflow.probe;

import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stability probe of one open message flow: it records the elements the message bubbles report
 * while the flow is open and logs them when the flow closes.
 */
public class MessageFlowStableProbeHook {

    private static final String TAG = "MessageFlowStableProbe";

    private final String cacheKey;
    private final List<Map<String, Object>> records = new ArrayList<>();

    public MessageFlowStableProbeHook(String cacheKey) {
        this.cacheKey = cacheKey == null ? "" : cacheKey;
        MessageFlowStableProbeCache.getInstance().put(this);
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public synchronized void msgBubblesRecordElement(String eventId, Map<String, ?> params) {
        Map<String, Object> record = new HashMap<>();
        if (params != null) {
            record.putAll(params);
        }
        record.put("eventId", eventId);
        records.add(record);
    }

    public synchronized void onExit() {
        MessageFlowStableProbeCache.getInstance().remove(this);
        if (!records.isEmpty()) {
            MessageLog.i(TAG, cacheKey + " bubble records: " + records);
            records.clear();
        }
    }
}
