/*
 * Builds a goods share card in the message data map. Each setter puts one card field (item id,
 * title, price, picture, tags, button, footer, share id, action url) under a fixed key, and the
 * getters read item id, title, price and picture back. A setter replaces any earlier value for its
 * key, and a null argument is passed to put as is.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.kit.util.ValueUtil;

import java.util.Map;

/**
 * 商品分享卡片消息体：商品 id、标题、价格、图片和卡片底部右侧文字
 */
public class ShareGoodsMsgBody extends BaseMsgBody {

    public ShareGoodsMsgBody(Map<String, Object> originData) {
        super(originData);
    }

    public String getItemId() {
        return ValueUtil.getString(originData, "itemId");
    }

    public String getTitle() {
        return ValueUtil.getString(originData, "title");
    }

    public void setTitle(String title) {
        originData.put("title", title);
    }

    /**
     * Price is kept as a string, so any decimals or currency text stay as the sender gave them.
     */
    public String getPrice() {
        return ValueUtil.getString(originData, "price");
    }

    public void setPrice(String price) {
        originData.put("price", price);
    }

    public String getPicUrl() {
        return ValueUtil.getString(originData, "picUrl");
    }

    public void setPicUrl(String picUrl) {
        originData.put("picUrl", picUrl);
    }

    public void setFooterRightText(String footerRightText) {
        originData.put("footerRightText", footerRightText);
    }

    public void setItemId(String value) {
        originData.put("itemId", value);
    }

    public void setSubDesc(String value) {
        originData.put("subDesc", value);
    }

    public void setStamp(String value) {
        originData.put("stamp", value);
    }

    public void setTagImgUrl(String value) {
        originData.put("tagImgUrl", value);
    }

    /**
     * btn and btnAction are written by separate setters, with no check that both are set.
     */
    public void setBtn(String value) {
        originData.put("btn", value);
    }

    public void setBtnAction(String value) {
        originData.put("btnAction", value);
    }

    public void setFooterIcon(String value) {
        originData.put("footerIcon", value);
    }

    public void setFooterText(String value) {
        originData.put("footerText", value);
    }

    public void setExtShareId(String value) {
        originData.put("extShareId", value);
    }

    public void setActionUrl(String value) {
        originData.put("actionUrl", value);
    }
}
