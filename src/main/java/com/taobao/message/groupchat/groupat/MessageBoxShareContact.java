/*
 * Carries one contact row for picker lists. convertGroupMembers builds these rows, and the list
 * travels in a Bundle as Serializable. Parcelable support goes through writeToParcel and CREATOR,
 * which must handle the fields in the same order.
 */
package com.taobao.message.groupchat.groupat;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import java.io.Serializable;

public class MessageBoxShareContact  implements Parcelable, Serializable {

    /**
     * Fixed version for Java serialization. Changing the fields without changing it can make older
     * serialized data fail to load or read wrongly.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    private String headUrl;
    private String nick;
    private String displayName;
    private long updateTime;
    private int contactType;
    private String ccode;
    private int headIcon;
    /**
     * recordNum and isFriend are never written to the parcel. A copy rebuilt by CREATOR therefore
     * has their defaults of 1 and true.
     */
    private int recordNum = 1;
    private boolean isFriend = true;

    private int shareChannel;
    private String bizSubType;


    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one method's order
     * without the other shifts every later value into the wrong field.
     */
    public static final Creator<MessageBoxShareContact> CREATOR = new Creator<MessageBoxShareContact>() {

        @Override
        public MessageBoxShareContact createFromParcel(Parcel source) {
            MessageBoxShareContact contact = new MessageBoxShareContact();

            contact.setUserId(source.readString());
            contact.setHeadUrl(source.readString());
            contact.setNick(source.readString());
            contact.setDisplayName(source.readString());
            contact.setUpdateTime(source.readLong());
            contact.setContactType(source.readInt());
            contact.setCcode(source.readString());
            contact.setHeadIcon(source.readInt());
            contact.setShareChannel(source.readInt());
            contact.setBizSubType(source.readString());

            return contact;
        }

        @Override
        public MessageBoxShareContact[] newArray(int size) {
            return new MessageBoxShareContact[size];
        }
    };


    public int getShareChannel() {
        return shareChannel;
    }

    public void setShareChannel(int shareChannel) {
        this.shareChannel = shareChannel;
    }

    /**
     * Stays null unless a caller sets it. Both convertGroupMembers branches leave it unset.
     */
    @Nullable
    public String getBizSubType() {
        return bizSubType;
    }

    public void setBizSubType(String bizSubType) {
        this.bizSubType = bizSubType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public int getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(int headIcon) {
        this.headIcon = headIcon;
    }

    public int getRecordNum() {
        return recordNum;
    }

    public void setRecordNum(int recordNum) {
        this.recordNum = recordNum;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ten fields, with strings possibly null. The order must match createFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(headUrl);
        dest.writeString(nick);
        dest.writeString(displayName);
        dest.writeLong(updateTime);
        dest.writeInt(contactType);
        dest.writeString(ccode);
        dest.writeInt(headIcon);
        dest.writeInt(shareChannel);
        dest.writeString(bizSubType);

    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }
}
