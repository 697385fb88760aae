package com.taobao.message.datasdk.facade.message.newmsgbody;

import java.util.HashMap;
import java.util.Map;

/**
 * A message body read from and written to the message's original data map (one key per field);
 * a message with no original data gets an empty map.
 */
public class BaseMsgBody {

    protected Map<String, Object> originData;

    public BaseMsgBody(Map<String, Object> originData) {
        this.originData = originData != null ? originData : new HashMap<String, Object>();
    }

    public Map<String, Object> getOriginData() {
        return originData;
    }

    /**
     * The body's extension ("ext"), null when it has none.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getBodyExt() {
        Object ext = originData.get("ext");
        return ext instanceof Map ? (Map<String, Object>) ext : null;
    }

    /**
     * The body's extension ("ext"); same as getBodyExt.
     */
    public Map<String, Object> getExt() {
        return getBodyExt();
    }

    public void setExt(Map<String, Object> ext) {
        originData.put("ext", ext);
    }
}
