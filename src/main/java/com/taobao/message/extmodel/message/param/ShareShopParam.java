/*
 * Shop-share parameters with a settable action URL, share ID, picture URL and text; the URL and ID
 * getters override AbstractShareParam.
 */
package com.taobao.message.extmodel.message.param;

public class ShareShopParam extends AbstractShareParam{
    private String actionUrl;
    private String shareId;
    private String ranckPicUrl;
    private String text;
    /**
     * Returns null until setActionUrl is called, since the class has only the default constructor.
     */
    @Override
    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    @Override
    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getRanckPicUrl() {
        return ranckPicUrl;
    }

    public void setRanckPicUrl(String ranckPicUrl) {
        this.ranckPicUrl = ranckPicUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
