/*
 * Request data object for the group get-user-shop call. It carries the fixed API name and version
 * and a pair of flags: no ecode, but a session. It also carries the two call parameters, a group
 * id and a user id. Each field has a plain getter and setter and no checks.
 */
package com.taobao.message.business.mtop.getshopurl;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoChattingGroupGetusershopRequest implements IMTOPDataObject{
	/** 目标服务.*/
	private String API_NAME="mtop.taobao.chatting.group.getusershop";
	
	/** 版本号.*/
	private String VERSION="1.0";
	
	/** 是否需要ecode.*/ 
	private boolean NEED_ECODE=false;
	
	/** 是否需要session.*/ 
	private boolean NEED_SESSION=true;
	
	/** 群id*/
	private String groupId=null;

	/** 用户id*/
	private long userId=0;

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

	public String getGroupId() {
		return groupId;
	}

	/**
	 * groupId starts as null and userId as 0, and nothing here rejects a null group id or a zero
	 * user id.
	 */
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
	
}
