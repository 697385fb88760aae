/*
 * Describes one contact in the recent-contacts list: its identity, display names, account card
 * type, unread and status values, and the nested last message. It is a mutable bean that
 * implements Serializable and the MTOP data-object interface. Lists of it are carried by both
 * list-data types, and lastMessage links each user to its ContactAmpMessage.
 */
package com.taobao.message.wangxin.business.conversation.remote;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 最后联系人的用户信息
 * 云适配新的获取联系人列表接口字段中一个重要的结构体，与ContactAmpMessage需要一起返回
 */
public class ContactAmpUser implements Serializable,IMTOPDataObject{
    /**
     * 当前联系人的id
     */
    private Long userId;

    /**
     * 阿里旺旺会话状态
     */
    private String wwStatus;
    /**
     * 阿里旺旺未读数
     */
    private String wwUnreadCount;
    /**
     * 店铺id
     */
    private String shopId;

    /**
     * 会话的subtype
     */
    private int accountSubType;

    /**
     * 会话卡片类别描述
     */
    private String accountDes;

    /**
     * 会话卡片的类型
     */
    private int accountType;

    /**
     * 展示名称
     */
    private String displayName;


    /**
     * 联系人昵称
     */
    private String nick;

    /**
     * 用户类型
     */
    private Integer userType;

    /**
     * 用户的业务头像
     */
    private String headPic;

    /**
     * 非WW帐号的提示信息
     */
    private String ext;

    /**
     * 头像
     */
    private String headImgUr;

    /**
     * 最后一条消息
     */
    private ContactAmpMessage lastMessage;

    /**
     * 消息类型id
     */
    private String messageTypeId;

    /**
     * userId is a boxed Long, so it reads null when absent rather than 0.
     */
    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getMessageTypeId() {
        return messageTypeId;
    }

    public void setMessageTypeId(String messageTypeId) {
        this.messageTypeId = messageTypeId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    /**
     * userType is boxed and may be null, while accountType and accountSubType are primitive ints
     * that read 0 when never set. For those two, 0 cannot be told apart from unset.
     */
    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    /**
     * headImgUr and headPic are two separate fields with independent setters, and neither falls
     * back to the other when empty.
     */
    public String getHeadImgUr() {
        return headImgUr;
    }

    public void setHeadImgUr(String headImgUr) {
        this.headImgUr = headImgUr;
    }

    /**
     * Returns the nested message object itself, which may be null, so callers reading its fields
     * must check for null first.
     */
    public ContactAmpMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(ContactAmpMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getAccountSubType() {
        return accountSubType;
    }

    public void setAccountSubType(int accountSubType) {
        this.accountSubType = accountSubType;
    }

    public String getAccountDes() {
        return accountDes;
    }

    public void setAccountDes(String accountDes) {
        this.accountDes = accountDes;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    /**
     * The unread count is stored as a String, so callers must parse it before doing arithmetic. A
     * null or non-numeric value makes Integer.parseInt throw.
     */
    public String getWwUnreadCount() {
        return wwUnreadCount;
    }

    public void setWwUnreadCount(String wwUnreadCount) {
        this.wwUnreadCount = wwUnreadCount;
    }

    public String getWwStatus() {
        return wwStatus;
    }

    public void setWwStatus(String wwStatus) {
        this.wwStatus = wwStatus;
    }
}
