package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.kit.util.ValueUtil;

import java.util.Map;

/**
 * 自定义消息体：internal 为业务自定义内容（JSON 字符串，含 customType）
 */
public class CustomMsgBody extends BaseMsgBody {

    public CustomMsgBody(Map<String, Object> originData) {
        super(originData);
    }

    /**
     * The message's header (its summary), null when it has none.
     */
    @SuppressWarnings("unchecked")
    public TemplateMsgBody.Header getHeader() {
        Object header = originData.get("header");
        return header instanceof Map ? new TemplateMsgBody.Header((Map<String, Object>) header) : null;
    }

    public String getInternal() {
        return ValueUtil.getString(originData, "internal");
    }

    public void setInternal(String internal) {
        originData.put("internal", internal);
    }

    /**
     * The body as a JSON text, for the log.
     */
    public String getOriginDataStr() {
        return new org.json.JSONObject(originData).toString();
    }
}
