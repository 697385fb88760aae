/*
 * Base message contract extended by every message type in this package: sender and author, ids,
 * content, subtype, security info, timestamps, direction, an extension map, read status and show
 * type.
 */
package com.taobao.message.datasdk.ext.wx.model.base;

import com.taobao.message.datasdk.ext.wx.constant.WxEnum;

import java.util.List;
import java.util.Map;

public interface IMsg {
	/**
	 * The attribute values 32, 16 and 8 are distinct powers of two, so they can be combined with
	 * bitwise OR and tested with AND.
	 */
	public static int MSG_ATTR_NO_REMIND   = 32;
	public static int MSG_ATTR_NO_LAST_RCT = 16;
	public static int MSG_ATTR_NO_READFLAG = 8;

	/**
	 * Two direction values, 0 and 1, for comparing with the result of getDirection.
	 */
	public static final int MSG_DIRECTION_SEND = 0;

	public static final int MSG_DIRECTION_RECEIVE = 1;

    public String getFrom();

	public long getMsgId();

	public long getRealMsgId();

	public String getContent();

	public int getSubType();

	int getCustomMsgSubType();

    public int getSecurity();

    public List<String> getSecurityTips();

	/**
	 * There are two time getters, and only the second is named as milliseconds.
	 */
	public long getTime();

	public long getMillisecondTime();

	public int getDirection();

	public String getAuthorId();

	public String getAuthorName();


	public Map<String, String> getMsgExtInfo();
	
	public int getMsgReadStatus();
	
	public void setMsgReadStatus(int msgReadStatus);
	
	public WxEnum.MessageShowType getShowType();
	
	public void setShowType(WxEnum.MessageShowType showType);
}
