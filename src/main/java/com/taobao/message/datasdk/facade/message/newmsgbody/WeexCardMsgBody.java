/*
 * Write-only setters for a Weex card: template url, identity, display type and name, data and
 * options. Each is stored as a string under its own key in the message data map.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import java.util.Map;

/**
 * Weex 卡片消息体：模板地址、身份、展示方式和名称、卡片数据和操作
 */
public class WeexCardMsgBody extends BaseMsgBody {

    public WeexCardMsgBody(Map<String, Object> originData) {
        super(originData);
    }

    public void setWxTplUrl(String wxTplUrl) {
        originData.put("wxTplUrl", wxTplUrl);
    }

    public void setWxIdentity(String wxIdentity) {
        originData.put("wxIdentity", wxIdentity);
    }

    public void setWxDisplayType(String wxDisplayType) {
        originData.put("wxDisplayType", wxDisplayType);
    }

    public void setWxDisplayName(String wxDisplayName) {
        originData.put("wxDisplayName", wxDisplayName);
    }

    /**
     * Card data goes in as one string; nothing here parses or checks it.
     */
    public void setWxData(String wxData) {
        originData.put("wxData", wxData);
    }

    public void setWxOpt(String wxOpt) {
        originData.put("wxOpt", wxOpt);
    }
}
