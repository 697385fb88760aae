/*
 * Write-only builder for a shop share card. Each setter puts one field (title, pictures,
 * background, action url, footer icon and text, share id) under a fixed key in the message data
 * map, replacing any earlier value; nothing is read back here.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import java.util.Map;

/**
 * 店铺分享卡片消息体：标题、图片、描述图、背景图、跳转地址、卡片底部图标和文字、分享 id
 */
public class ShareShopMsgBody extends BaseMsgBody {

    /**
     * The given map is the card's storage, so the setters change it directly.
     */
    public ShareShopMsgBody(Map<String, Object> originData) {
        super(originData);
    }

    public void setTitle(String title) {
        originData.put("title", title);
    }

    public void setPicUrl(String picUrl) {
        originData.put("picUrl", picUrl);
    }

    public void setDescPicUrl(String descPicUrl) {
        originData.put("descPicUrl", descPicUrl);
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

    public void setExtShareId(String extShareId) {
        originData.put("extShareId", extShareId);
    }
}
