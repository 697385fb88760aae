/*
 * Writes the fields of a business-card message into its original data map, one key per setter;
 * each setter overwrites any earlier value under its key, and the class has no getters.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import java.util.Map;

/**
 * 名片卡片消息体：头像、昵称（标题）、副标题、背景图、跳转地址、卡片底部图标和文字、名片用户 id
 */
public class BusinessCardMsgBody extends BaseMsgBody {

    /**
     * A null map is replaced by an empty one in BaseMsgBody, so the setters never fail on null
     * data.
     */
    public BusinessCardMsgBody(Map<String, Object> originData) {
        super(originData);
    }

    public void setPicUrl(String picUrl) {
        originData.put("picUrl", picUrl);
    }

    public void setTitle(String title) {
        originData.put("title", title);
    }

    public void setSubTitle(String subTitle) {
        originData.put("subTitle", subTitle);
    }

    public void setBackImageUrl(String backImageUrl) {
        originData.put("backImageUrl", backImageUrl);
    }

    public void setActionUrl(String actionUrl) {
        originData.put("actionUrl", actionUrl);
    }

    public void setFooterIcon(String footerIcon) {
        originData.put("footerIcon", footerIcon);
    }

    public void setFooterText(String footerText) {
        originData.put("footerText", footerText);
    }

    public void setExtUserId(String extUserId) {
        originData.put("extUserId", extUserId);
    }
}
