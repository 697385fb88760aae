/*
 * Plain serializable record of one entry in the friends' share list, with a getter and a setter
 * for each field and nothing checked or derived. Any value, null included, is stored exactly as
 * given. Rules such as msgType "1" or unread "true" are string matches that readers of the record
 * have to make, since the class itself never interprets them.
 */
package com.taobao.tao.contacts.share;

import java.io.Serializable;

/**
 * One share in the friends' share list: who shared (user id, name, icon), when (sendDate, milliseconds),
 * with which message (msgType "1" carries the remark, other types a text and maybe a download link),
 * the item (id, picture, price, title, link, shareType "0" for goods), whether it is unread ("true")
 * and whether the sharer is already a friend.
 */
public class ShareInfoMember implements Serializable {
    private String feedId;
    private String shareUserId;
    private String userName;
    private String userIcon;
    /**
     * Kept as text, so the message type is told apart by comparing strings: "1" matches and the
     * number 1 cannot occur.
     */
    private String msgType;
    private String msgTypeInfo;
    private String remark;
    /**
     * A primitive, so it reads 0 (the epoch) when never set, and ShareUrlBuilder.formatDate would
     * then show that moment instead of nothing.
     */
    private long sendDate;
    private String itemId;
    private String itemPic;
    private String itemPrice;
    private String itemTitle;
    private String url;
    /**
     * Stays null unless set, which the description above expects for type "1" messages and for
     * messages of other types without a link.
     */
    private String downloadUrl;
    private String shareType;
    /**
     * A String rather than a boolean, so an unread check must compare with "true"; null and any
     * other text are simply not "true".
     */
    private String unread;
    /**
     * Defaults to false when never set, so a record filled without this field counts as not yet a
     * friend.
     */
    private boolean friend;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getShareUserId() {
        return shareUserId;
    }

    public void setShareUserId(String shareUserId) {
        this.shareUserId = shareUserId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgTypeInfo() {
        return msgTypeInfo;
    }

    public void setMsgTypeInfo(String msgTypeInfo) {
        this.msgTypeInfo = msgTypeInfo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getSendDate() {
        return sendDate;
    }

    public void setSendDate(long sendDate) {
        this.sendDate = sendDate;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemPic() {
        return itemPic;
    }

    public void setItemPic(String itemPic) {
        this.itemPic = itemPic;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getUnread() {
        return unread;
    }

    public void setUnread(String unread) {
        this.unread = unread;
    }

    /**
     * A boolean read through getFriend rather than isFriend; both accessor forms name the same
     * property, friend, for bean tools.
     */
    public boolean getFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }
}
