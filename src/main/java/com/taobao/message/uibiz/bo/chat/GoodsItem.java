/*
 * Holds one goods entry's display data (title, link, main and icon image URLs, current and
 * original price, recommendation text, numeric id and a collected flag) as a serializable value,
 * built either empty and filled through setters or all at once through the eight-argument
 * constructor. Equality and hashing look at just four fields: the id, main image URL, current
 * price and recommendation text. Two items that differ only in title, link, icon, original price
 * or collected flag therefore count as equal and hash alike.
 */
package com.taobao.message.uibiz.bo.chat;

import android.text.TextUtils;

import java.io.Serializable;

public class GoodsItem implements Serializable {
    String goodsItemUrl;
    String goodsItemTitle;
    String iconImageUrl;
    String mainImageUrl;
    String nowPrice;
    String originPrice;
    String recommendInfo;
    long goodsItemId;
    boolean isCollected;

    public GoodsItem() {
    }

    /**
     * Argument order is not field order: the link URL follows the title, and the main image URL
     * comes before the icon URL. isCollected is left false here.
     */
    public GoodsItem(long goodsItemId, String itemTitle, String itemUrl, String mainImgUrl,
                     String iconUrl, String recommendInfo, String originPrice, String nowPrice) {
        this.goodsItemId = goodsItemId;
        this.goodsItemTitle = itemTitle;
        this.goodsItemUrl = itemUrl;
        this.mainImageUrl = mainImgUrl;
        this.iconImageUrl = iconUrl;
        this.recommendInfo = recommendInfo;
        this.originPrice = originPrice;
        this.nowPrice = nowPrice;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    public String getRecommendInfo() {
        return recommendInfo;
    }

    public void setRecommendInfo(String recommendInfo) {
        this.recommendInfo = recommendInfo;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public String getNowPrice() {
        return nowPrice;
    }

    public void setNowPrice(String nowPrice) {
        this.nowPrice = nowPrice;
    }

    public long getGoodsItemId() {
        return goodsItemId;
    }

    public void setGoodsItemId(long goodsItemId) {
        this.goodsItemId = goodsItemId;
    }

    public String getGoodsItemTitle() {
        return goodsItemTitle;
    }

    public void setGoodsItemTitle(String goodsItemTitle) {
        this.goodsItemTitle = goodsItemTitle;
    }

    public String getGoodsItemUrl() {
        return goodsItemUrl;
    }

    public void setGoodsItemUrl(String goodsItemUrl) {
        this.goodsItemUrl = goodsItemUrl;
    }

    /**
     * An item counts as empty when its link URL is null or zero-length, whatever the other fields
     * hold.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(goodsItemUrl);
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit id into an int by XORing its high half onto its low half; for example,
        // id 1L<<32 becomes 0x100000001, which casts to 1.
        result = prime * result + (int) (goodsItemId ^ (goodsItemId >>> 32));
        // A null field adds 0, matching equals, where TextUtils.equals treats two nulls as equal.
        result = prime * result + ((mainImageUrl == null) ? 0 : mainImageUrl.hashCode());
        result = prime * result + ((nowPrice == null) ? 0 : nowPrice.hashCode());
        result = prime * result + ((recommendInfo == null) ? 0 : recommendInfo.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof GoodsItem)) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        GoodsItem other = (GoodsItem) obj;

        // Compares the same four fields that hashCode mixes, so equal items always get equal
        // hashes.
        return other.goodsItemId == this.goodsItemId
                && TextUtils.equals(other.mainImageUrl, this.mainImageUrl)
                && TextUtils.equals(other.nowPrice, this.nowPrice)
                && TextUtils.equals(other.recommendInfo, this.recommendInfo);
    }
}
