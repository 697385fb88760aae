/*
 * Describes one remote API call as a map whose reserved keys are moved into typed fields by
 * initialize, so only the remaining entries stay in the map as ordinary content. cloneApi builds a
 * fresh instance with the same fields and the same map entries.
 */
package com.taobao.message.zhouyi.mvvm.support.net;

import android.text.TextUtils;

import java.util.HashMap;

public class MtopApi extends HashMap {
    /**
     * Defaults are version "1.0", all three flags false, an empty name and response key, and
     * MtopResponseData as the class that responses are parsed into.
     */
    public MtopApi() {
        this.VERSION = "1.0";
        this.NEED_ECODE = false;
        this.NEED_SESSION = false;
        this.MOCK_DATA = false;
        this.API_NAME = "";
        this.RESPONSE_DATA_KEY = "";
        this.responseClass = MtopResponseData.class;
    }

    /**
     * Field values, including responseClass, are copied before putAll.
     */
    public MtopApi cloneApi() {
        MtopApi targetApi = new MtopApi();
        targetApi.API_NAME = this.API_NAME;
        targetApi.VERSION = this.VERSION;
        targetApi.NEED_ECODE = this.NEED_ECODE;
        targetApi.NEED_SESSION = this.NEED_SESSION;
        targetApi.RESPONSE_DATA_KEY = this.RESPONSE_DATA_KEY;
        targetApi.MOCK_DATA = this.MOCK_DATA;
        targetApi.responseClass = this.responseClass;
        targetApi.putAll(this);
        return targetApi;
    }

    public void initialize() {
        // Each reserved key is removed as it is read. API_NAME and RESPONSE_DATA_KEY are assigned
        // without a presence check, so they become null when their key is absent, for example on a
        // second call. VERSION and the three flags keep their current values when their key is
        // missing, and VERSION also keeps its value when the key holds an empty string. A value of
        // another type, such as the String "true" under NEED_ECODE, makes the cast throw
        // ClassCastException.
        this.API_NAME = (String) this.remove("API_NAME");
        String version = (String) this.remove("VERSION");
        if (!TextUtils.isEmpty(version)) {
            this.VERSION = version;
        }
        Boolean needEcode = (Boolean) this.remove("NEED_ECODE");
        if (needEcode != null) {
            this.NEED_ECODE = needEcode.booleanValue();
        }
        Boolean needSession = (Boolean) this.remove("NEED_SESSION");
        if (needSession != null) {
            this.NEED_SESSION = needSession.booleanValue();
        }
        Boolean mockData = (Boolean) this.remove("MOCK_DATA");
        if (mockData != null) {
            this.MOCK_DATA = mockData.booleanValue();
        }
        this.RESPONSE_DATA_KEY = (String) this.remove("RESPONSE_DATA_KEY");
    }

    public String API_NAME;
    public String RESPONSE_DATA_KEY;
    public String VERSION;
    public Class responseClass;
    public boolean MOCK_DATA;
    public boolean NEED_ECODE;
    public boolean NEED_SESSION;
}
