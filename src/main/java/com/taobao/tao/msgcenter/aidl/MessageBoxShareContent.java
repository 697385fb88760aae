/*
 * Holds the seven text fields of one shared item, such as title, price, images, link and type, and
 * moves them through a Parcel for Binder calls. writeToParcel writes the strings in declaration
 * order, and CREATOR.createFromParcel reads them back through the setters in the same order.
 * Because all seven are strings, a mismatch in order would not fail; it would silently put each
 * value into the wrong field. Any field may be null, and Parcel carries it as null.
 */
package com.taobao.tao.msgcenter.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageBoxShareContent implements Parcelable {
    private String shareAddContent;//分享的附加内容
    private String shareTitle;//分享标题
    private String sharePrice;//分享价格
    private String shareHeadUrl;//分享展示图片
    private String shareActionUrl;//分享链接
    private String shareType;//分享类型
    private String shareContentImgUrl;//分享的内容展示图片

    /**
     * Builds an empty object and fills it through the setters, one readString per field, in the
     * same order writeToParcel uses.
     */
    public static final Parcelable.Creator<MessageBoxShareContent> CREATOR = new Creator<MessageBoxShareContent>() {
        @Override
        public MessageBoxShareContent createFromParcel(Parcel in) {
            MessageBoxShareContent shareContent = new MessageBoxShareContent();
            shareContent.setShareAddContent(in.readString());
            shareContent.setShareTitle(in.readString());
            shareContent.setSharePrice(in.readString());
            shareContent.setShareHeadUrl(in.readString());
            shareContent.setShareActionUrl(in.readString());
            shareContent.setShareType(in.readString());
            shareContent.setShareContentImgUrl(in.readString());
            return shareContent;
        }

        @Override
        public MessageBoxShareContent[] newArray(int size) {
            return new MessageBoxShareContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract with createFromParcel; a new field must be added at the
        // same position in both places.
        dest.writeString(this.shareAddContent);//分享的附加内容
        dest.writeString(this.shareTitle);//分享标题
        dest.writeString(this.sharePrice);//分享价格
        dest.writeString(this.shareHeadUrl);//分享展示图片
        dest.writeString(this.shareActionUrl);//分享链接
        dest.writeString(this.shareType);//分享类型
        dest.writeString(this.shareContentImgUrl);//分享的内容展示图片
    }

    public String getShareActionUrl() {
        return shareActionUrl;
    }

    public String getShareAddContent() {
        return shareAddContent;
    }

    public String getShareContentImgUrl() {
        return shareContentImgUrl;
    }

    public String getShareHeadUrl() {
        return shareHeadUrl;
    }

    public String getSharePrice() {
        return sharePrice;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareActionUrl(String shareActionUrl) {
        this.shareActionUrl = shareActionUrl;
    }

    public void setShareAddContent(String shareAddContent) {
        this.shareAddContent = shareAddContent;
    }

    public void setShareContentImgUrl(String shareContentImgUrl) {
        this.shareContentImgUrl = shareContentImgUrl;
    }

    public void setShareHeadUrl(String shareHeadUrl) {
        this.shareHeadUrl = shareHeadUrl;
    }

    public void setSharePrice(String sharePrice) {
        this.sharePrice = sharePrice;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }
}
