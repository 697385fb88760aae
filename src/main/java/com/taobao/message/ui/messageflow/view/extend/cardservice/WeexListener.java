package com.taobao.message.ui.messageflow.view.extend.cardservice;

import com.alibaba.fastjson.JSONObject;

/**
 * Receives each event that a weex card sends to native through WeexCallNativeCenter.
 */
public interface WeexListener {
    void onEvent(JSONObject data);
}
