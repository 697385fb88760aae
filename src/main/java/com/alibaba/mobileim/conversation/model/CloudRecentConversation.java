/*
 * Holds one conversation from the recent list, as filled in by LatestConversationCallback, and
 * exposes it through IRecentConversation; the setters only assign fields and make no checks.
 */
package com.alibaba.mobileim.conversation.model;

import com.alibaba.mobileim.conversation.base.IRecentConversation;
import com.taobao.message.datasdk.ext.wx.model.base.IMsg;

public class CloudRecentConversation implements IRecentConversation {
	
	/**
	 * Contact id returned by getLongContactId; the callback stores it after the tribe and hupan
	 * rewriting.
	 */
	private String userId;
	private int unreadCount;
	private long unreadTimeStamp;
	private boolean isTribe;
	/**
	 * Latest message; null when the callback could not parse one.
	 */
	private IMsg msg;
	private long latestMsgTime;
	private boolean isDeleted;
	private boolean isTop;
	/**
	 * Pin time, read through getSetTopTime; it is copied from the entry's optime whether or not
	 * the top flag is set.
	 */
	private long topTime;
	/**
	 * 最新消息的时间
	 */
	public void setLatestMsgTime(long latestMsgTime) {
		this.latestMsgTime = latestMsgTime;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setMsg(IMsg msg) {
		this.msg = msg;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public void setTribe(boolean isTribe) {
		this.isTribe = isTribe;
	}

	public void setUnreadTimeStamp(long unreadTimeStamp) {
		this.unreadTimeStamp = unreadTimeStamp;
	}

	public void setTop(boolean isTop) {
		this.isTop = isTop;
	}

	public void setTopTime(long topTime) {
		this.topTime = topTime;
	}

	@Override
	public boolean isDeleted() {
		return isDeleted;
	}

	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	@Override
	public String getLongContactId() {
		return userId;
	}

	@Override
	public IMsg getLatestMsg() {
		return msg;
	}

	@Override
	public long getLatestMsgTime() {
		return latestMsgTime;
	}

	@Override
	public int getUnreadCount() {
		return unreadCount;
	}

	@Override
	public boolean isTribe() {
		return isTribe;
	}

	@Override
	public long getUnreadTimeStamp() {
		return unreadTimeStamp;
	}

	@Override
	public boolean isTop() {
		return isTop;
	}

	@Override
	public long getSetTopTime() {
		return topTime;
	}


}
