package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.kit.util.ValueUtil;

import org.json.JSONObject;

/**
 * Dynamic card message (type 129): its op type says whether the card is a new one or an update of
 * a card already sent. The op type stands in the body or in its template content (JSON).
 */
public class DefaultDynamicCardMsgBody extends BaseMsgBody {

    public DefaultDynamicCardMsgBody(java.util.Map<String, Object> originData) {
        super(originData);
    }

    public String getOpType() {
        String opType = ValueUtil.getString(originData, "opType");
        if (opType == null || opType.length() == 0) {
            Object content = originData.get("content");
            if (content instanceof String && ((String) content).length() > 0) {
                try {
                    opType = new JSONObject((String) content).optString("opType", null);
                } catch (Exception e) {
                    throw new IllegalArgumentException("template content is no JSON", e);
                }
            }
        }
        return opType;
    }
}
