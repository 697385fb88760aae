/*
 * Request data object for deleting one friend message by id. It carries the API name, version 1.0,
 * the ecode and session flags (both true) and the id of the message to delete.
 */
package com.taobao.message.business.mtop.newfriendList;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopRelationFriendMessageDelmsgbyidRequest implements IMTOPDataObject{
	/** 目标服务.*/
	private String API_NAME="mtop.relation.friend.message.delmsgbyid";
	
	/** 版本号.*/
	private String VERSION="1.0";
	
	/** 是否需要ecode.*/ 
	private boolean NEED_ECODE=true;
	
	/** 是否需要session.*/ 
	private boolean NEED_SESSION=true;
	
	/** msg id*/
	private long msgId=0;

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

	public long getMsgId() {
		return msgId;
	}

	/**
	 * msgId starts at 0 and the setter does not check it, so the real id must be set before use.
	 */
	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}
	
	
}
