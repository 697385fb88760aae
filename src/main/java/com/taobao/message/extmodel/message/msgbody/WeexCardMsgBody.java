/*
 * A subscription card message body holding a data payload, an identity, a template URL and display
 * fields as plain strings; each accessor only stores or returns its field.
 */
package com.taobao.message.extmodel.message.msgbody;

import com.taobao.message.service.inter.message.model.BaseMsgBody;

/**
 * Description : 订阅号weex html5卡片
 */

public class WeexCardMsgBody extends BaseMsgBody{
    /**
     * wx_data有效载荷
     */
    private String wxData;

    /**
     * wx_identity订阅号id
     */
    private String wxIdentity;

    /**
     * These four and the two fields above start null and are set independently; no setter checks
     * one against another.
     */
    private String wxTplUrl;
    private String wxOpt;
    private String wxDisplayName;
    private String wxDisplayType;

    public String getWxData() {
        return wxData;
    }

    public void setWxData(String wxData) {
        this.wxData = wxData;
    }

    public String getWxIdentity() {
        return wxIdentity;
    }

    public void setWxIdentity(String wxIdentity) {
        this.wxIdentity = wxIdentity;
    }

    public String getWxTplUrl() {
        return wxTplUrl;
    }

    public void setWxTplUrl(String wxTplUrl) {
        this.wxTplUrl = wxTplUrl;
    }

    public String getWxOpt() {
        return wxOpt;
    }

    public void setWxOpt(String wxOpt) {
        this.wxOpt = wxOpt;
    }

    public String getWxDisplayName() {
        return wxDisplayName;
    }

    public void setWxDisplayName(String wxDisplayName) {
        this.wxDisplayName = wxDisplayName;
    }

    public String getWxDisplayType() {
        return wxDisplayType;
    }

    public void setWxDisplayType(String wxDisplayType) {
        this.wxDisplayType = wxDisplayType;
    }


}
