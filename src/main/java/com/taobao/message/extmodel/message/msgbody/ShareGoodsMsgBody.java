/*
 * Adds to the inherited title, picture and action url the fields a goods card carries: item id,
 * price, a sub description, stamp, tag image, a button with its own action, a footer and an ext
 * share id. Every field is a string, so price is kept as given and never parsed.
 */
package com.taobao.message.extmodel.message.msgbody;

/**
 * Description : 分享宝贝
 */
public class ShareGoodsMsgBody extends AbstractShareMsgBody {

    private String itemId;
    /**
     * Kept as text, so a value such as 12.50 keeps its trailing zero.
     */
    private String price;
    private String subDesc;
    private String stamp;
    private String tagImgUrl;
    private String btn;
    /**
     * The button's own action, separate from the inherited actionUrl.
     */
    private String btnAction;
    /**
     * footerIcon and footerText share names with BusinessCardMsgBody's fields but are separate
     * fields, not shared through AbstractShareMsgBody.
     */
    private String footerIcon;
    private String footerText;
    private String extShareId;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSubDesc() {
        return subDesc;
    }

    public void setSubDesc(String subDesc) {
        this.subDesc = subDesc;
    }

    public String getStamp() {
        return stamp;
    }

    public void setStamp(String stamp) {
        this.stamp = stamp;
    }

    public String getTagImgUrl() {
        return tagImgUrl;
    }

    public void setTagImgUrl(String tagImgUrl) {
        this.tagImgUrl = tagImgUrl;
    }

    public String getBtn() {
        return btn;
    }

    public void setBtn(String btn) {
        this.btn = btn;
    }

    public String getBtnAction() {
        return btnAction;
    }

    public void setBtnAction(String btnAction) {
        this.btnAction = btnAction;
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
