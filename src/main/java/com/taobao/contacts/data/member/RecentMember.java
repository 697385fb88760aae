/*
 * Records one recent-contact entry: who the contact is (name, userId, phone, head URL), where the
 * last interaction came from, and bookkeeping such as timestamp, type, ccode and record count.
 * setData copies another entry into this one and clearDate returns it to its starting values, so
 * one instance can be reused. compareTo sets the list order: entries whose bizSubType is "14" come
 * first, then newer timestamps before older ones.
 */
package com.taobao.contacts.data.member;

import android.support.annotation.Nullable;

/**
 * 最近联系人信息类
 */
public class RecentMember implements Comparable<RecentMember> {
    /**
     * 最近一次交互的来源
     */
    public static enum RecentSourceType {
        CONTACTS, // 联系人来源
        MESSAGE_BOX // 消息盒子来源
    }

    /**
     * Each channel carries a fixed int code read through getValue; INVALID and UNKNOW sit at 99998
     * and 99999, well clear of the 1 to 5 codes of the listed channels.
     */
    public static enum ShareChannelType {
        WEIXIN(1), // 微信
        ALIPAY(2), // 支付宝
        QQ(3), // QQ
        DINGTALK(4), // 钉钉
        MOMO(5), // 陌陌
        INVALID(99998), // 并不需要分享
        UNKNOW(99999); // 分享状态未知
        private int typeValue;

        private ShareChannelType(int typeValue) {
            this.typeValue = typeValue;
        }

        public int getValue() {
            return typeValue;
        }
    }

    /**
     * 联系人名字
     */
    private String name = null;
    /**
     * 联系人userID 唯一确认一个联系人
     */
    private String userId = null;
    /**
     * 联系人头像URL
     */
    private String headUrl = null;
    /**
     * 更新时间
     */
    private long timeStamp = -1;
    /**
     * 来源，目前有联系人，和消息盒子
     */
    private RecentSourceType sourceType = RecentSourceType.CONTACTS;
    /**
     * 联系人电话
     */
    private String phone = null;
    /**
     * 是否是淘友类型
     */
    private String taoFlag = null;
    /**
     * 是否是淘友关系
     */
    private boolean taoFriend;
    /**
     * 淘友名字
     */
    private String taoFriendName = null;

    /**
     * Besides timeStamp and sourceType, bizSubType is the field compareTo reads; the value "14"
     * pins the entry to the top.
     */
    private String bizSubType;

    /**
     * 数据类型，表明是激活用户，普通联系人，公共账号等
     */
    private int type = 1;

    /**
     * 分服务器标识
     */
    private String ccode = null;
    /**
     * 公共账号追投的条目数
     */
    private int recordNum = 1;

    /**
     * 最后一次分享时候所选择的的渠道
     */
    private int shareChannel;

    /**
     * Resets every field to the value a new instance starts with, except shareChannel, which keeps
     * its last value.
     */
    public void clearDate() {
        this.name = null;
        this.userId = null;
        this.headUrl = null;
        this.timeStamp = -1;
        this.sourceType = RecentSourceType.CONTACTS;
        this.phone = null;
        this.taoFlag = null;
        this.taoFriend = false;
        this.taoFriendName = null;
        this.type = 1;
        this.ccode = null;
        this.recordNum = 1;
        this.bizSubType = null;
    }

    @Nullable
    public String getBizSubType() {
        return this.bizSubType;
    }

    public String getCcode() {
        return ccode;
    }

    /**
     * 获得头像URL
     *
     * @return 头像URL
     */
    public String getHeadUrl() {
        return headUrl;
    }

    /**
     * 获得名字
     *
     * @return 名字
     */
    public String getName() {
        return name;
    }

    /**
     * 联系人电话
     *
     * @return 电话
     */
    public String getPhone() {
        return phone;
    }

    public int getRecordNum() {
        return recordNum;
    }

    public int getShareChannel() {
        return shareChannel;
    }

    public RecentSourceType getSourceType() {
        return this.sourceType;
    }

    /**
     * 淘人类型
     *
     * @return 是否淘人类型
     */
    public String getTaoFlag() {
        return taoFlag;
    }

    /**
     * 淘友名字
     *
     * @return 淘友名字
     */
    public String getTaoFriendName() {
        return taoFriendName;
    }

    /**
     * 获得更新时间戳
     *
     * @return 时间戳
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * 联系人类型
     */
    public int getType() {
        return type;
    }

    /**
     * 联系人userId 唯一判断
     */
    public String getUserId() {
        return userId;
    }

    public boolean isTaoFriend() {
        return taoFriend;
    }

    public void setBizSubType(String bizSubType) {
        this.bizSubType = bizSubType;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    /**
     * Copies every field from data except shareChannel; data must not be null. The fields are
     * strings, primitives or an enum constant, so after the copy the two entries share no mutable
     * state.
     */
    public void setData(RecentMember data) {
        this.name = data.getName();
        this.userId = data.getUserId();
        this.headUrl = data.getHeadUrl();
        this.timeStamp = data.getTimeStamp();
        this.sourceType = data.getSourceType();
        this.phone = data.getPhone();
        this.taoFlag = data.getTaoFlag();
        this.taoFriend = data.isTaoFriend();
        this.taoFriendName = data.getTaoFriendName();
        this.type = data.getType();
        this.ccode = data.getCcode();
        this.recordNum = data.getRecordNum();
        this.bizSubType = data.getBizSubType();
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRecordNum(int recordNum) {
        this.recordNum = recordNum;
    }

    public void setShareChannel(int shareChannel) {
        this.shareChannel = shareChannel;
    }

    public void setSourceType(RecentSourceType type) {
        // The enum is stored as given; compareTo calls getSourceType().equals once timestamps tie,
        // so a null source type makes it throw there.
        this.sourceType = type;
    }

    /**
     * 设置是否是淘人类型
     *
     * @param taoFlag 是否是淘人类型
     */
    public void setTaoFlag(String taoFlag) {
        this.taoFlag = taoFlag;
    }

    public void setTaoFriend(boolean isTaoFriend) {
        this.taoFriend = isTaoFriend;
    }

    public void setTaoFriendName(String taoFriendName) {
        this.taoFriendName = taoFriendName;
    }

    /**
     * 设置时间戳
     *
     * @param timeStamp 时间戳
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * 联系人类型
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 联系人userId
     */
    public void setUserId(String userid) {
        this.userId = userid;
    }

    /**
     * 判断两条记录的先后：bizSubType为"14"的记录排在前面，其余按时间戳从大到小排序。
     */
    @Override
    public int compareTo(RecentMember recorder) {
        boolean selfPinned = false;
        boolean otherPinned = false;
        // A null bizSubType, or any value other than "14", counts as not pinned.
        selfPinned = (getBizSubType() != null && getBizSubType().equals("14")) ? true : false;// bizSubType为"14"的记录固定在头部
        otherPinned = (recorder.getBizSubType() != null && recorder.getBizSubType().equals("14")) ? true : false;
        // Pinning decides before time: e.g. a pinned entry with timeStamp 100 sorts ahead of an
        // unpinned one with 500. When both or neither are pinned, the timestamps decide.
        if (selfPinned && !otherPinned) {
            return -1;
        }
        if (!selfPinned && otherPinned) {
            return 1;
        }


        // Descending by time: with timeStamp 200 against 100 this returns -1, so an ascending sort
        // such as Collections.sort puts the 200 entry first. An entry left at the default -1 sorts
        // after any entry stamped with a positive time.
        if (getTimeStamp() > recorder.getTimeStamp()) { // 时间戳大的排前面
            return -1;
        }
        if (getTimeStamp() < recorder.getTimeStamp()) { // 时间戳小的排后面
            return 1;
        }
        if (getSourceType().equals(RecentSourceType.CONTACTS) && recorder.equals(RecentSourceType.MESSAGE_BOX)) {
            return 1;
        }
        if (getSourceType().equals(RecentSourceType.MESSAGE_BOX) && recorder.equals(RecentSourceType.CONTACTS)) {
            return -1;
        }

        return 0;

    }

}
