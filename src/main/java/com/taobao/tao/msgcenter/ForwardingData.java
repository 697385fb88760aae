/*
 * Plain data holder for one contact entry that can be sent between Android components as a Parcel
 * and is marked as an mtop data object. Getters and setters only read and write fields, and every
 * field but updateTime is carried through the Parcel. writeToParcel writes the fields in a fixed
 * order, and the protected Parcel constructor, reached through CREATOR, reads them back in that
 * same order. That shared order is the only contract between the two, so adding, removing or
 * moving a field means changing both sides together.
 */
package com.taobao.tao.msgcenter;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ForwardingData implements Parcelable, IMTOPDataObject {

    private String name;
    private String nickName;
    private String headUrl;
    private String userId;
    private String CcCode;
    private boolean isRecent;
    private String userType;
    private String phoneNum;
    private String TaoFriendName;
    /**
     * Defaults to 1 for objects built with the no-arg constructor; a Parcel-built object takes
     * whatever int was written instead.
     */
    private int contactType = 1;
    private String AlternateFiled1;
    private String AlternateFiled2;
    private String AlternateFiled3;
    private String AlternateFiled4;

    private long updateTime;

    /**
     * Leaves strings null, isRecent false, updateTime 0 and contactType 1, so callers set what
     * they need through the setters.
     */
    public ForwardingData() {
    }

    public String getAlternateFiled1() {
return this.AlternateFiled1;
}

    public String getAlternateFiled2() {
return this.AlternateFiled2;
}

    public String getAlternateFiled3() {
return this.AlternateFiled3;
}

    public String getAlternateFiled4() {
return this.AlternateFiled4;
}

    public String getCcCode() {
return this.CcCode;
}

    public int getContactType() {
return this.contactType;
}

    public String getHeadUrl() {
return this.headUrl;
}

    public String getName() {
return this.name;
}

    public String getNickName() {
return this.nickName;
}

    public String getPhoneNum() {
return this.phoneNum;
}

    public String getTaoFriendName() {
return this.TaoFriendName;
}

    public long getUpdateTime() {
return this.updateTime;
}

    public String getUserId() {
return this.userId;
}

    public String getUserType() {
return this.userType;
}

    public boolean isRecent() {
return this.isRecent;
}

    public void setAlternateFiled1(final String AlternateFiled1) {
this.AlternateFiled1 = AlternateFiled1;
}

    public void setAlternateFiled2(final String AlternateFiled2) {
this.AlternateFiled2 = AlternateFiled2;
}

    public void setAlternateFiled3(final String AlternateFiled3) {
this.AlternateFiled3 = AlternateFiled3;
}

    public void setAlternateFiled4(final String AlternateFiled4) {
this.AlternateFiled4 = AlternateFiled4;
}

    public void setCcCode(final String CcCode) {
this.CcCode = CcCode;
}

    public void setContactType(final int contactType) {
this.contactType = contactType;
}

    public void setHeadUrl(final String headUrl) {
this.headUrl = headUrl;
}

    public void setIsRecent(final boolean isRecent) {
this.isRecent = isRecent;
}

    public void setName(final String name) {
this.name = name;
}

    public void setNickName(final String nickName) {
this.nickName = nickName;
}

    public void setPhoneNum(final String phoneNum) {
this.phoneNum = phoneNum;
}

    public void setTaoFriendName(final String TaoFriendName) {
this.TaoFriendName = TaoFriendName;
}

    public void setUpdateTime(final long updateTime) {
this.updateTime = updateTime;
}

    public void setUserId(final String userId) {
this.userId = userId;
}

    public void setUserType(final String userType) {
this.userType = userType;
}

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Parcel is a flat stream with no field names, so this write order is the format and must
        // match the reads in the Parcel constructor line for line.
        dest.writeString(name);
        dest.writeString(nickName);
        dest.writeString(headUrl);
        dest.writeString(userId);
        dest.writeString(CcCode);
        // The boolean goes out as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (isRecent ? 1 : 0));
        dest.writeString(userType);
        dest.writeString(phoneNum);
        dest.writeString(TaoFriendName);
        // The only int in the stream sits between strings, so it must be read with readInt at the
        // same position or every later string shifts by one slot.
        dest.writeInt(contactType);
        dest.writeString(AlternateFiled1);
        dest.writeString(AlternateFiled2);
        dest.writeString(AlternateFiled3);
        dest.writeString(AlternateFiled4);
    }

    /**
     * Used by CREATOR; each read consumes the next value the writer produced, so reading out of
     * order would put, for example, the nick name into name.
     */
    protected ForwardingData(final Parcel in) {
        name = in.readString();
        nickName = in.readString();
        headUrl = in.readString();
        userId = in.readString();
        CcCode = in.readString();
        isRecent = in.readByte() != 0;
        userType = in.readString();
        phoneNum = in.readString();
        TaoFriendName = in.readString();
        contactType = in.readInt();
        AlternateFiled1 = in.readString();
        AlternateFiled2 = in.readString();
        AlternateFiled3 = in.readString();
        AlternateFiled4 = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild objects; createFromParcel delegates to
     * the protected constructor and newArray only allocates an empty typed array.
     */
    public static final Creator<ForwardingData> CREATOR = new Creator<ForwardingData>() {
        @Override
        public ForwardingData createFromParcel(final Parcel source) {
            return new ForwardingData(source);
        }

        @Override
        public ForwardingData[] newArray(final int size) {
            return new ForwardingData[size];
        }
    };
}
