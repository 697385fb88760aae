/*
 * Shop share parameters that extend AbstractShareParam with four private strings: a share id, a
 * text, a picture URL and an action URL. Each is read and written only through its own getter and
 * setter.
 */
package com.taobao.message.datasdk.facade.message.param;

/**
 * DESC    : 分享店铺数据结构
 */
public class ShareShopParam extends AbstractShareParam {

    private String shareId;
    private String text;
    /**
     * The field is spelled ranckPicUrl, and its getter and setter names use the same spelling.
     */
    private String ranckPicUrl;
    private String actionUrl;

    /**Getter And Setter**/
    public String getActionUrl() {
        return actionUrl;
    }

    public String getRanckPicUrl() {
        return ranckPicUrl;
    }

    public String getShareId() {
        return shareId;
    }

    public String getText() {
        return text;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setRanckPicUrl(String ranckPicUrl) {
        this.ranckPicUrl = ranckPicUrl;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public void setText(String text) {
        this.text = text;
    }
}
