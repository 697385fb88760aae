/*
 * Adds to the inherited title, picture and action url a card's subtitle, background image, footer
 * icon and text, and an ext user id. Every field is a plain string set through its setter.
 */
package com.taobao.message.extmodel.message.msgbody;

/**
 * Description : 名片
 */
public class BusinessCardMsgBody extends AbstractShareMsgBody {

    private String subTitle;
    private String backImageUrl;
    private String footerIcon;
    private String footerText;
    /**
     * Kept beside the inherited actionUrl, so one card body carries both values at once.
     */
    private String extUserId;

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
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

    public String getExtUserId() {
        return extUserId;
    }

    public void setExtUserId(String extUserId) {
        this.extUserId = extUserId;
    }

}
