/*
 * A share-type message body that adds a description picture, background image, footer icon and
 * text, and a share id to what AbstractShareMsgBody provides. Every accessor only stores or
 * returns its field.
 */
package com.taobao.message.extmodel.message.msgbody;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Description : 分享类消息体
 */

public class ShareShopMsgBody extends AbstractShareMsgBody {

    private String descPicUrl;
    private String backImageUrl;
    /**
     * The explicit JSON names equal the field names, so footerIcon and footerText keep these keys
     * when serialized.
     */
    @JSONField(name = "footerIcon")
    private String footerIcon;
    @JSONField(name = "footerText")
    private String footerText;
    /**
     * Stored as given, with no format check.
     */
    private String extShareId;

    public String getDescPicUrl() {
        return descPicUrl;
    }

    public void setDescPicUrl(String descPicUrl) {
        this.descPicUrl = descPicUrl;
    }

    public String getBackImageUrl() {
        return backImageUrl;
    }

    public void setBackImageUrl(String backImageUrl) {
        this.backImageUrl = backImageUrl;
    }

    public String getFooterIcon() {
        return footerIcon;
    }

    public void setFooterIcon(String footerIcon) {
        this.footerIcon = footerIcon;
    }

    public String getFooterText() {
        return footerText;
    }

    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }

    public String getExtShareId() {
        return extShareId;
    }

    public void setExtShareId(String extShareId) {
        this.extShareId = extShareId;
    }
}
