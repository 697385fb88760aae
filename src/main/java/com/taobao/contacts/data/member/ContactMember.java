/*
 * Holds one contact entry as shown in a contact list, filled either field by field through setters
 * or in one step from a RecentMember via setData. Identity is loose: equals treats two entries as
 * the same when any one of userId, number or uniqueId matches. compareTo runs its own identity
 * checks, then orders by name with Pinyin.pinyinCompare. The isAlpha, isUnderAlpha, sortKey and
 * seperateAlpha fields carry list-layout state that the code here only stores and returns.
 */
package com.taobao.contacts.data.member;

import android.text.TextUtils;

import com.taobao.tao.msgcenter.pinyin.Pinyin;

import java.io.Serializable;

/**
 * 联系人数据
 */
public class ContactMember implements Comparable<ContactMember>, Serializable {
    private String name;
    private String userId;
    private String number;
    // 唯一标识用，如果userId为空，用number或者uniqueID做唯一识别
    public String uniqueId;
    /**
     * id, recent_id and contact_id start at -1 until a setter is called; neither equals nor
     * compareTo reads them.
     */
    private int id = -1;
    private int recent_id = -1;
    private int contact_id = -1;
    private boolean isTaoFriend = false;
    private boolean isSelected = false;
    // 标记字母区分，首字母显示
    private boolean isAlpha = false;
    // 标记字母区分，非首字母显示
    private boolean isUnderAlpha = false;

    // 淘友
    private String taoFlag = "false";
    /**
     * userLogo and taoFriendName stay null until set, either directly or through setData.
     */
    private String userLogo = null;
    private String taoFriendName = null;

    // 联系人类型，包括普通联系人，公共账号
    private int contactType = 1;
    /**
     * 公共账号追投的条目数
     */
    private int recordNum = 1;

    /**
     * 分服务器标识
     */
    private String ccode;

    /**
     * 公共账号追投时间戳
     */
    private long timeStamp = -1;

    /**
     * 排序用字段
     */
    private String sortKey;
    /**
     * 分隔栏字母用字段,首字母
     */
    private String seperateAlpha;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // The exact-class test means an instance of a subclass never equals a ContactMember, even
        // when it has the same userId.
        if (ContactMember.class != o.getClass()) {
            return false;
        }
        ContactMember member = (ContactMember) o;
        // Keys are tried in the order userId, number, uniqueId, and the first match wins; e.g.
        // A{userId=null, number="138"} equals B{userId="u1", number="138"} through number. A null
        // key on this side is skipped, so two members with all three keys null are equal only when
        // they are the same object.
        if (this.userId != null && this.userId.equals(member.userId)) {
            return true;
        }
        if (this.number != null && this.number.equals(member.number)) {
            return true;
        }
        if (this.uniqueId != null && this.uniqueId.equals(member.uniqueId)) {
            return true;
        }

        return false;
    }

    public String getCcode() {
        return ccode;
    }

    public int getContactId() {
        return contact_id;
    }

    public int getContactType() {
        return contactType;
    }

    public int getId() {
        return id;
    }

    public boolean getIsAlpha() {
        return isAlpha;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public boolean getIsTaoFriend() {
        return isTaoFriend;
    }

    public boolean getIsUnderAlpha() {
        return this.isUnderAlpha;
    }

    public String getName() {

        return this.name;
    }

    public String getNumber() {
        return this.number;
    }

    public int getRecentId() {
        return recent_id;
    }

    public int getRecordNum() {
        return recordNum;
    }

    public String getSeperateAlpha() {
        return seperateAlpha;
    }

    public String getSortKey() {
        return sortKey;
    }

    public String getTaoFlag() {
        return taoFlag;
    }

    public String getTaoFriendName() {
        return taoFriendName;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUserLogo() {

        return this.userLogo;
    }

    /**
     * Returns the same value for every member, because equals may match on any one of userId,
     * number or uniqueId, so no single key can be hashed.
     */
    @Override
    public int hashCode() {
        int result = 1;
        final int prime = 31;
        result = prime * result;

        return result;

    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public void setContactId(int contact_id) {
        this.contact_id = contact_id;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    /**
     * Copies name, userId, head URL (into userLogo), phone (into number), the tao flags, type
     * (into contactType), ccode and recordNum. timeStamp, uniqueId, the id fields and the
     * selection and alpha flags keep their current values; data must not be null.
     */
    public void setData(RecentMember data) {
        this.name = data.getName();
        this.userId = data.getUserId();
        this.userLogo = data.getHeadUrl();
        this.number = data.getPhone();
        this.taoFlag = data.getTaoFlag();
        this.isTaoFriend = data.isTaoFriend();
        this.taoFriendName = data.getTaoFriendName();
        // contactType takes the RecentMember type value, whose default is also 1.
        this.contactType = data.getType();
        this.ccode = data.getCcode();
        this.recordNum = data.getRecordNum();
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsAlpha(boolean isAlpha) {
        this.isAlpha = isAlpha;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setIsTaoFriend(boolean isTaoFriend) {
        this.isTaoFriend = isTaoFriend;
    }

    public void setIsUnderAlpha(boolean isUnderAlpha) {
        this.isUnderAlpha = isUnderAlpha;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setRecentId(int recent_id) {
        this.recent_id = recent_id;
    }

    public void setRecordNum(int recordNum) {
        this.recordNum = recordNum;
    }

    public void setSeperateAlpha(String seperateAlpha) {
        this.seperateAlpha = seperateAlpha;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public void setTaoFlag(String taoFlag) {
        this.taoFlag = taoFlag;
    }

    public void setTaoFriendName(String taoFriendName) {
        this.taoFriendName = taoFriendName;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    @Override
    public int compareTo(ContactMember another) {
        if (this == another) {// 如果是同一个对象
            return 0;
        }
        // another must be non-null; a matching userId alone gives 0, the same rule as equals.
        if (this.userId != null && this.userId.equals(another.userId)) {
            return 0;
        }
        // Unlike equals, a shared number gives 0 only when the names also match; e.g. the same
        // number with names "Li" and "Wang" falls through to uniqueId and then to the pinyin
        // comparison.
        if (this.number != null && this.number.equals(another.number)) {
            if (this.name != null && this.name.equals(another.name)) {
                return 0;
            }
        }
        if (this.uniqueId != null && this.uniqueId.equals(another.uniqueId)) {
            return 0;
        }
        // Otherwise the result is 1 when Pinyin.pinyinCompare returns true for the two names but not
        // for the swapped pair, -1 in the reverse case, and 0 when both calls agree.
        boolean greater = Pinyin.pinyinCompare(getName(), another.getName());
        if (greater == Pinyin.pinyinCompare(another.getName(), getName())) {
            return 0;
        }
        if (greater) {
            return 1;
        } else {
            return -1;
        }

    }

}
