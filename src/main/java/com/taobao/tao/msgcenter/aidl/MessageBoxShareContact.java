/*
 * Holds one share target, a friend or a group, with ids, names, avatar data and counters, and
 * carries it either through a Parcel for Binder calls or through Java serialization. writeToParcel
 * and CREATOR.createFromParcel move ten of the twelve instance fields in one fixed order.
 * recordNum and isFriend are left out, so an object rebuilt from a parcel holds their initial
 * values, 1 and true. Java serialization writes every non-transient field, including these two.
 */
package com.taobao.tao.msgcenter.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import java.io.Serializable;

/*
1- Parcelable 在android系统内高效传递序列化
2- Serializable 跟设备无关
 */
public class MessageBoxShareContact implements Parcelable, Serializable {
    /**
     * Fixed so that serialized data stays readable after compatible changes to the class; changing
     * it makes earlier serialized objects fail to load.
     */
    private static final long serialVersionUID = 1L;
    private String userId;//好友userId 或者组id
    private String headUrl;//好友头像地址 或者组头像地址
    private String nick;//好友昵称
    private String displayName;//展示名称
    private long updateTime;
    private int contactType;
    private String ccode;
    private int headIcon;//展示头像
    private int shareChannel;//分享渠道
    private String bizSubType;
    /**
     * Starts at 1 and is not parceled, so a contact read through CREATOR reports 1 until
     * setRecordNum is called.
     */
    private int recordNum = 1;//分享过的次数
    private boolean isFriend = true;//是否是好友

    public static final Parcelable.Creator<MessageBoxShareContact> CREATOR = new Creator<MessageBoxShareContact>() {
        @Override
        public MessageBoxShareContact createFromParcel(Parcel in) {
            // Starts from a fresh object, so fields the parcel does not carry keep their initial
            // values.
            MessageBoxShareContact shareContact = new MessageBoxShareContact();
            // Reads follow writeToParcel exactly: four strings, a long, an int, a string, two ints
            // and a string. Parcel stores no field names, so any mismatch shifts every later
            // value.
            shareContact.setUserId(in.readString());
            shareContact.setHeadUrl(in.readString());
            shareContact.setNick(in.readString());
            shareContact.setDisplayName(in.readString());
            shareContact.setUpdateTime(in.readLong());
            shareContact.setContactType(in.readInt());
            shareContact.setCcode(in.readString());
            shareContact.setHeadIcon(in.readInt());
            shareContact.setShareChannel(in.readInt());
            shareContact.setBizSubType(in.readString());
            return shareContact;
        }

        @Override
        public MessageBoxShareContact[] newArray(int size) {
            return new MessageBoxShareContact[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Data must be written same sequence as defined in read method
        dest.writeString(this.userId);
        dest.writeString(this.headUrl);
        dest.writeString(this.nick);
        dest.writeString(this.displayName);
        // The long and int slots sit between strings; moving a field here without moving its read
        // in createFromParcel desynchronizes the rest.
        dest.writeLong(this.updateTime);
        dest.writeInt(this.contactType);
        dest.writeString(this.ccode);
        dest.writeInt(this.headIcon);
        dest.writeInt(this.shareChannel);
        dest.writeString(this.bizSubType);
    }

    /**
     * bizSubType stays null unless set, and a null written to the parcel reads back as null, hence
     * the nullable mark.
     */
    @Nullable
    public String getBizSubType() {
        return bizSubType;
    }

    public String getCcode() {
        return ccode;
    }

    public int getContactType() {
        return contactType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getHeadIcon() {
        return headIcon;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getNick() {
        return nick;
    }

    public int getRecordNum() {
        return recordNum;
    }

    public int getShareChannel() {
        return shareChannel;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setBizSubType(String bizSubType) {
        this.bizSubType = bizSubType;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public void setHeadIcon(int headIcon) {
        this.headIcon = headIcon;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setRecordNum(int recordNum) {
        this.recordNum = recordNum;
    }

    public void setShareChannel(int shareChannel) {
        this.shareChannel = shareChannel;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
