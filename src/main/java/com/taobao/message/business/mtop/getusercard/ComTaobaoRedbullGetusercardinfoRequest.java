/*
 * Request data object for the user card info call, version 2.0. Unlike the group shop request,
 * both its ecode and session flags start true. Besides the API name, version and flags, it carries
 * the friend's user id and a free-form from string, each with a plain getter and setter.
 */
package com.taobao.message.business.mtop.getusercard;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoRedbullGetusercardinfoRequest implements IMTOPDataObject{
	/** 目标服务.*/
	private String API_NAME="com.taobao.redbull.getusercardinfo";
	
	/** 版本号.*/
	private String VERSION="2.0";
	
	/** 是否需要ecode.*/ 
	private boolean NEED_ECODE=true;
	
	/** 是否需要session.*/ 
	private boolean NEED_SESSION=true;
	
	/** userId.*/ 
	private long friendUserId=0;

	/** 附加信息.*/ 
	private String from=null;

	public String getAPI_NAME() {
		return API_NAME;
	}

	public void setAPI_NAME(String API_NAME) {
		this.API_NAME = API_NAME;
	}

	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String VERSION) {
		this.VERSION = VERSION;
	}

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public void setNEED_ECODE(boolean NEED_ECODE) {
		this.NEED_ECODE = NEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public void setNEED_SESSION(boolean NEED_SESSION) {
		this.NEED_SESSION = NEED_SESSION;
	}

	public long getFriendUserId() {
		return friendUserId;
	}

	/**
	 * friendUserId defaults to 0 and from to null, and neither setter checks its argument.
	 */
	public void setFriendUserId(long friendUserId) {
		this.friendUserId = friendUserId;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}
	
	
}
