package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.datasdk.facade.message.param.CustomMsgParam;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the body of a custom message (type 109) from its parameter: the card data as the
 * "internal" content that CustomMsgBody reads, the summary and the text shown where the card
 * cannot be drawn in the "header", and the pass-through flag and extra fields.
 */
public class CustomMsgBodyUtil {

    public static BaseMsgBody createCustomMsgBody(CustomMsgParam param) {
        Map<String, Object> header = new HashMap<String, Object>();
        header.put("summary", param.getSummary());
        header.put("degrade", param.getDegrade());
        Map<String, Object> originData = new HashMap<String, Object>();
        originData.put("header", header);
        originData.put("internal", param.getData());
        originData.put("transparentFlag", param.getTransparentFlag());
        originData.put("extra", param.getExtra());
        return new CustomMsgBody(originData);
    }
}
