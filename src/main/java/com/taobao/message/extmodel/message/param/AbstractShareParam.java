/*
 * Holds what a caller passes to build a share message: title, picture url, action url and a share
 * id. The goods and business card params extend it.
 */
package com.taobao.message.extmodel.message.param;

/**
 * 分享参数的公共部分：标题、图片、跳转链接和分享 id
 */
public class AbstractShareParam {

    private String title;
    private String picUrl;
    private String actionUrl;
    /**
     * Has no counterpart on AbstractShareMsgBody, which keeps only title, picUrl and actionUrl.
     */
    private String shareId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

}
