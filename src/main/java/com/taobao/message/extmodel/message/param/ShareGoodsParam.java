/*
 * Adds to the inherited share params the goods facts a caller supplies: item id, price, bought
 * count, stamp, tag image url and shop name, all as strings.
 */
package com.taobao.message.extmodel.message.param;

/**
 * 分享宝贝的参数
 */
public class ShareGoodsParam extends AbstractShareParam {

    private String itemId;
    private String price;
    /**
     * buyNum and shopName have no field of that name on ShareGoodsMsgBody, and that body's
     * subDesc, btn and footer fields have none here.
     */
    private String buyNum;
    private String stamp;
    /**
     * Named tagImsgUrl while the body uses tagImgUrl, so their getters and setters do not match by
     * name.
     */
    private String tagImsgUrl;
    private String shopName;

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

    public String getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }

    public String getStamp() {
        return stamp;
    }

    public void setStamp(String stamp) {
        this.stamp = stamp;
    }

    public String getTagImsgUrl() {
        return tagImsgUrl;
    }

    public void setTagImsgUrl(String tagImsgUrl) {
        this.tagImsgUrl = tagImsgUrl;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

}
