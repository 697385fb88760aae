package com.taobao.tao.contacts.response;

import com.taobao.contacts.data.member.ShareResultMember;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The answer to a contacts share: the feed it made, the recipients it reached in the app
 * (sendSuccessList), those to be told by SMS (needSendMsgList), the Taobao friends among them
 * (friendList), the recipients who are Taobao accounts but not friends (tf), and the friends'
 * remark names (friendInfo, JSON of user id to name).
 */
public class ComTaobaoMclContactsSendshareResponseData implements IMTOPDataObject {
    private String feedId;
    private String friendInfo;
    private ShareResultMember[] sendSuccessList;
    private ShareResultMember[] needSendMsgList;
    private String[] friendList;
    private String[] tf;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getFriendInfo() {
        return friendInfo;
    }

    public void setFriendInfo(String friendInfo) {
        this.friendInfo = friendInfo;
    }

    public ShareResultMember[] getSendSuccessList() {
        return sendSuccessList;
    }

    public void setSendSuccessList(ShareResultMember[] sendSuccessList) {
        this.sendSuccessList = sendSuccessList;
    }

    public ShareResultMember[] getNeedSendMsgList() {
        return needSendMsgList;
    }

    public void setNeedSendMsgList(ShareResultMember[] needSendMsgList) {
        this.needSendMsgList = needSendMsgList;
    }

    public String[] getFriendList() {
        return friendList;
    }

    public void setFriendList(String[] friendList) {
        this.friendList = friendList;
    }

    public String[] getTf() {
        return tf;
    }

    public void setTf(String[] tf) {
        this.tf = tf;
    }
}
