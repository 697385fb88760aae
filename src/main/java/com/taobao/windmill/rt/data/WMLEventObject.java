/*
 * Builds an event payload map fluently. Creation stamps timeStamp; withName, withOriginPage and
 * withTargetPage set type, origin and target; withExtra nests pairs under data. toMap returns the
 * live map itself.
 */
package com.taobao.windmill.rt.data;

import java.util.HashMap;
import java.util.Map;

/**
 * WMLEventObject wraps event message and record deailed informations when receiving an event from native
 */

public class WMLEventObject {

    private Map<String, Object> mPayload;
    private WMLEventObject() {
        mPayload = new HashMap<>();
        // Stamped once at creation in epoch milliseconds, not when the event is sent.
        mPayload.put("timeStamp", System.currentTimeMillis());
    }

    public static WMLEventObject create(){
        return new WMLEventObject();
    }

    public Map<String, Object> toMap() {
        return mPayload;
    }

    /**
     * Add extra info to payload's data field
     */
    public WMLEventObject withExtra(String anyKey, Object anyValue) {
        Object target = mPayload.get("data");
        // A non-map value already under data is replaced by a fresh map and lost; e.g. data="x"
        // becomes {k=v} after withExtra("k", v).
        if (target == null || !(target instanceof Map)) {
            target = new HashMap<>();
            mPayload.put("data", target);
        }
        if (target instanceof Map) {
            Map map = (Map) target;
            map.put(anyKey, anyValue);
        }

        return this;
    }

    public WMLEventObject withName(String eventType) {
        mPayload.put("type", eventType);
        return this;
    }

    public WMLEventObject withOriginPage(String originPage) {
        mPayload.put("origin", originPage);
        return this;
    }

    public WMLEventObject withTargetPage(String targetPage) {
        mPayload.put("target", targetPage);
        return this;
    }

}
