package com.taobao.windmill.api.basic.sendmtop;

import java.util.HashMap;
import java.util.Map;

/**
 * One mtop call as a mini app asks for it: api, version, method, data and headers, and how the
 * call is made (ecode, security flag, session option, timeout).
 */
public class MWLMtopServerParams {
    public String api;
    public String v;
    public boolean post;
    public String type;
    public boolean ecode;
    public int wuaFlag;
    public String ttid;
    public long timer;
    public String sessionOption;
    public String dataString;

    private final Map<String, String> dataMap = new HashMap<>();
    private Map<String, String> headers;

    public void addData(String key, String value) {
        dataMap.put(key, value);
    }

    public Map<String, String> getDataMap() {
        return dataMap;
    }

    public void addHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, value);
    }

    /** Null until a header is added. */
    public Map<String, String> getHeaders() {
        return headers;
    }
}
