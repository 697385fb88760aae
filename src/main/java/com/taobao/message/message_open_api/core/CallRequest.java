package com.taobao.message.message_open_api.core;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * One open API call as a page sends it: the call's parameters, and the extras its host adds (the
 * tag of the page instance).
 */
public class CallRequest {
    public JSONObject param;
    public Map<String, Object> ext;
}
