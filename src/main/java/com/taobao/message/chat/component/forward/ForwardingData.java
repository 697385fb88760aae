/*
 * Holds one forwarding target, a contact or a conversation, for the forwarding picker's rows and
 * search. It carries a display name, avatar, user id, contact type and four spare strings. It
 * moves between screens as a Parcelable, where writeToParcel and the Parcel constructor must list
 * the same fields in the same order. Equality and hashing rest on userId alone, so lists and sets
 * treat two entries with the same userId as one target. Getters fill gaps: the avatar falls back
 * to a fixed image and an empty biz type falls back to the conversation identifier's.
 */
package com.taobao.message.chat.component.forward;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ForwardingData implements Parcelable, Serializable,IMTOPDataObject {

    /**
     * Left out of the parcel, so a copy rebuilt from a Parcel has it null.
     */
    private ConversationIdentifier conversationIdentifier;

    private String name;
    private String headUrl;
    private String nickName;
    /**
     * Not parceled, so a copy rebuilt from a Parcel reads 0.
     */
    private long updateTime;
    private boolean isRecent;

    private String CcCode;

    private String conversationCode;

    // 代表用户类型
    private String userType;
    private String userId;

    private String TaoFriendName;
    /**
     * A drawable resource id, which the row uses only when it is above 0; it is not parceled and
     * reads 0 after unparceling.
     */
    private int headIcon;


    private int bizSubId = 0;


    /**
     * 联系人类型
     */
    private int contactType = 1;


    private String phoneNum;

    /**
     * Spare string slots, parceled in order 1 to 4 after contactType.
     */
    private String AlternateFiled1;
    private String AlternateFiled2;
    private String AlternateFiled3;
    private String AlternateFiled4;

    private String bizType;

    /**
     * Leaves contactType at 1 and bizSubId at 0; every other field starts null, false or 0.
     */
    public ForwardingData() {

    }

    public ConversationIdentifier getConversationIdentifier() {
        return conversationIdentifier;
    }

    public void setConversationIdentifier(ConversationIdentifier conversationIdentifier) {
        this.conversationIdentifier = conversationIdentifier;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getBizSubId() {
        return bizSubId;
    }

    public void setBizSubId(int bizSubId) {
        this.bizSubId = bizSubId;
    }

    public String getTaoFriendName() {
        return TaoFriendName;
    }

    public void setTaoFriendName(String taoFriendName) {
        TaoFriendName = taoFriendName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRecent() {
        return isRecent;
    }

    public void setIsRecent(boolean recent) {
        isRecent = recent;
    }

    public String getHeadUrl() {
        // Null and empty both count as missing, so callers always get a non-empty address: the
        // stored avatar or the fixed default image.
        if(TextUtils.isEmpty(headUrl)) {
            return "https://gw.alicdn.com/mt/TB1uLAxeAPoK1RjSZKbXXX1IXXa-144-144.png";
        }

        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: the Parcel constructor reads these eleven values, then
        // the four spare strings, then bizType, in exactly this sequence. Any field added, removed
        // or moved must change both places together.
        dest.writeString(this.name);
        dest.writeString(this.nickName);
        dest.writeString(this.headUrl);
        dest.writeString(this.userId);
        dest.writeInt(this.bizSubId);
        dest.writeString(this.CcCode);
        // The boolean travels as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.isRecent ? (byte) 1 : (byte) 0);
        dest.writeString(this.userType);
        dest.writeString(this.phoneNum);
        dest.writeString(this.TaoFriendName);
        dest.writeInt(this.contactType);

        dest.writeString(this.AlternateFiled1);
        dest.writeString(this.AlternateFiled2);
        dest.writeString(this.AlternateFiled3);
        dest.writeString(this.AlternateFiled4);

        dest.writeString(this.bizType);
    }

    protected ForwardingData(Parcel in) {
        // Reads back in writeToParcel's order; conversationIdentifier, conversationCode,
        // updateTime and headIcon are not in the parcel, so they stay null or 0.
        this.name = in.readString();
        this.nickName = in.readString();
        this.headUrl = in.readString();
        this.userId = in.readString();
        this.bizSubId = in.readInt();
        this.CcCode = in.readString();
        this.isRecent = in.readByte() != 0;
        this.userType = in.readString();
        this.phoneNum = in.readString();
        this.TaoFriendName = in.readString();
        this.contactType = in.readInt();

        this.AlternateFiled1 = in.readString();
        this.AlternateFiled2 = in.readString();
        this.AlternateFiled3 = in.readString();
        this.AlternateFiled4 = in.readString();

        this.bizType = in.readString();
    }

    /**
     * Parcelable's factory; newArray only allocates, leaving every slot null.
     */
    public static final Creator<ForwardingData> CREATOR = new Creator<ForwardingData>() {
        @Override
        public ForwardingData createFromParcel(Parcel source) {
            return new ForwardingData(source);
        }

        @Override
        public ForwardingData[] newArray(int size) {
            return new ForwardingData[size];
        }
    };

    public String getCcCode() {
        return CcCode;
    }

    public void setCcCode(String ccCode) {
        CcCode = ccCode;
    }

    public void setConversationCode(String conversationCode) {
        this.conversationCode = conversationCode;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ForwardingData)) return false;

        ForwardingData that = (ForwardingData) o;

        // Only userId decides equality, and a null userId makes the object equal to nothing but
        // itself, even another entry with a null userId. Example: two entries with userId "42" but
        // different names are equal.
        if (userId == null || !userId.equals(that.userId)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: with a userId the hash is the id's hash, so equal entries hash
        // alike; without one it falls back to identity hashing, matching equals, which then
        // accepts only the same instance.
        if (userId != null) {
            return userId.hashCode();
        }
        return super.hashCode();
    }

    public String getAlternateFiled4() {
        return AlternateFiled4;
    }

    public void setAlternateFiled4(String alternateFiled4) {
        AlternateFiled4 = alternateFiled4;
    }

    public String getAlternateFiled3() {
        return AlternateFiled3;
    }

    public void setAlternateFiled3(String alternateFiled3) {
        AlternateFiled3 = alternateFiled3;
    }

    public String getAlternateFiled2() {
        return AlternateFiled2;
    }

    public void setAlternateFiled2(String alternateFiled2) {
        AlternateFiled2 = alternateFiled2;
    }

    public String getAlternateFiled1() {
        return AlternateFiled1;
    }

    public void setAlternateFiled1(String alternateFiled1) {
        AlternateFiled1 = alternateFiled1;
    }

    public int getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(int headIcon) {
        this.headIcon = headIcon;
    }


    /**
     * An empty stored bizType falls back to the conversation identifier's biz type turned into a
     * string. Without a conversationIdentifier, as after unparceling, the stored value is returned as is.
     */
    public String getBizType(){
        // Example: a stored bizType of "" with an identifier whose biz type is 11 gives "11"; a
        // stored "x" gives "x" whatever the identifier holds.
        return TextUtils.isEmpty(bizType) && this.getConversationIdentifier() != null ? ""+this.getConversationIdentifier().getBizType():bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }
}
