package com.alibaba.mobileim.conversation.base;

import com.taobao.message.datasdk.ext.wx.model.base.IMsg;

/**
 * One conversation of the WangXin recent list (the server's recent contacts): the contact's long
 * id, whether it is a group (tribe), its unread count and time, its latest message and whether it
 * is pinned (and since when), or deleted. Times are in seconds.
 */
public interface IRecentConversation {

    boolean isDeleted();

    String getLongContactId();

    IMsg getLatestMsg();

    long getLatestMsgTime();

    int getUnreadCount();

    boolean isTribe();

    long getUnreadTimeStamp();

    boolean isTop();

    long getSetTopTime();
}
