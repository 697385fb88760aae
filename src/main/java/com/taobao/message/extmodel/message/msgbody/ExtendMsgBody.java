/*
 * A message body for extension cards: display fields such as title, description, pictures and
 * footer, plus ext-prefixed ids for order, trade, sender, receiver and users. Besides these typed
 * fields it offers putValue and getValue over the inherited ext map for any other key. The fields
 * and the map are separate stores, so putValue("title", ...) leaves getTitle() unchanged.
 */
package com.taobao.message.extmodel.message.msgbody;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.message.service.inter.message.model.BaseMsgBody;

import java.util.HashMap;

/**
 * Description : 消息扩展体
 */

public class ExtendMsgBody extends BaseMsgBody {

    private String backImageUrl;
    private String picUrl;
    private String subTitle;
    private String cardFrom;
    private String title;
    private String desc;
    /**
     * The explicit JSON name equals the field name, so the serialized key stays footerIcon;
     * footerText and extActionUrl below work the same way.
     */
    @JSONField(name = "footerIcon")
    private String footerIcon;
    @JSONField(name = "footerText")
    private String footerText;
    @JSONField(name = "extActionUrl")
    private String extActionUrl;
    /**
     * The ext-prefixed ids are plain strings with no format checks; each setter stores its
     * argument as given, null included.
     */
    private String extCcode;
    private String extOrderTradeNo;
    private String extReceiverId;
    private String extSenderId;
    private String extOrderId;
    private String extUserId;
    private String extDaifuUserId;

    public String getBackImageUrl() {
        return backImageUrl;
    }

    public void setBackImageUrl(String backImageUrl) {
        this.backImageUrl = backImageUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getCardFrom() {
        return cardFrom;
    }

    public void setCardFrom(String cardFrom) {
        this.cardFrom = cardFrom;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public String getExtActionUrl() {
        return extActionUrl;
    }

    public void setExtActionUrl(String extActionUrl) {
        this.extActionUrl = extActionUrl;
    }

    public String getExtCcode() {
        return extCcode;
    }

    public void setExtCcode(String extCcode) {
        this.extCcode = extCcode;
    }

    public String getExtOrderTradeNo() {
        return extOrderTradeNo;
    }

    public void setExtOrderTradeNo(String extOrderTradeNo) {
        this.extOrderTradeNo = extOrderTradeNo;
    }

    public String getExtReceiverId() {
        return extReceiverId;
    }

    public void setExtReceiverId(String extReceiverId) {
        this.extReceiverId = extReceiverId;
    }

    public String getExtSenderId() {
        return extSenderId;
    }

    public void setExtSenderId(String extSenderId) {
        this.extSenderId = extSenderId;
    }

    public String getExtOrderId() {
        return extOrderId;
    }

    public void setExtOrderId(String extOrderId) {
        this.extOrderId = extOrderId;
    }

    public String getExtUserId() {
        return extUserId;
    }

    public void setExtUserId(String extUserId) {
        this.extUserId = extUserId;
    }

    public String getExtDaifuUserId() {
        return extDaifuUserId;
    }

    public void setExtDaifuUserId(String extDaifuUserId) {
        this.extDaifuUserId = extDaifuUserId;
    }

    /**
     * Creates ext on first use when it is null, so the first put on a body without a map still
     * succeeds; a later put with the same key overwrites the earlier value.
     */
    public void putValue(String key, Object value) {
        if (ext == null) {
            ext = new HashMap<>();
        }
        ext.put(key, value);
    }

    /**
     * Returns null both when ext was never created and when the key is absent, so a null result
     * cannot tell these apart; unlike putValue, it creates no map.
     */
    public Object getValue(String key) {
        if (ext == null) {
            return null;
        }
        return ext.get(key);
    }
}
