/*
 * Mutable holder for one contact's read-notify state: the contact name, an int timestamp, the
 * count and time of the sender's latest unread messages, the latest message item and a tribe flag;
 * every field is read and written only through its plain getter and setter.
 */
package com.alibaba.mobileim.message.model;

import com.alibaba.mobileim.message.base.IReadedNotify;
import com.taobao.message.datasdk.ext.wx.model.MessageItem;

public class ReadTimeItem implements IReadedNotify{

	/**
	 * Starts as an empty string rather than null, so getContact returns "" until setContact is
	 * called.
	 */
	private String mContact = "";
	private int mTimeStamp;
	
	//发送方最新未读消息存在几条
	private int mMsgCount;
	
	//发送方最新未读消息时间
	private long mLastMsgTime;
	
	//最新的消息文本 
	private MessageItem mLastMsgItem;
	
	//是否为群
	private boolean mIsTribe;
	
	public String getContact() {
		return mContact;
	}
	public void setContact(String name) {
		mContact = name;
	}
	public int getTimeStamp() {
		return mTimeStamp;
	}
	public void setTimeStamp(int timeStamp) {
		mTimeStamp = timeStamp;
	}
	public int getMsgCount() {
		return mMsgCount;
	}
	public void setMsgCount(int count) {
		mMsgCount = count;
	}
	public long getLastMsgTime() {
		return mLastMsgTime;
	}
	public void setLastMsgTime(long time) {
		mLastMsgTime = time;
	}
	public MessageItem getLastMsgItem() {
		return mLastMsgItem;
	}
	public void setLastMsgItem(MessageItem msg) {
		mLastMsgItem = msg;
	}
	public boolean isTribe() {
		return mIsTribe;
	}
	public void setIsTribe(boolean isTribe) {
		mIsTribe = isTribe;
	}
	
	
	
}
