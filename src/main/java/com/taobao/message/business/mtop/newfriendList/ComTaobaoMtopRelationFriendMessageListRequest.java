/*
 * Request data object for the friend message list call. It carries the API name, version 1.0 and
 * the ecode and session flags, both true. It also holds two paging values, a cursor and a page
 * size, both longs, each with a plain getter and setter.
 */
package com.taobao.message.business.mtop.newfriendList;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopRelationFriendMessageListRequest implements IMTOPDataObject{
	/** 目标服务.*/
	private String API_NAME="mtop.relation.friend.message.list";
	
	/** 版本号.*/
	private String VERSION="1.0";
	
	/** 是否需要ecode.*/ 
	private boolean NEED_ECODE=true;
	
	/** 是否需要session.*/ 
	private boolean NEED_SESSION=true;
	
	/** cursor*/
	private long cursor=0;
	
	/** pagesize*/
	private long pageSize=0;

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

	public long getCursor() {
		return cursor;
	}

	/**
	 * cursor and pageSize both start at 0, and no setter bounds them, so a zero or negative page
	 * size is kept unchanged.
	 */
	public void setCursor(long cursor) {
		this.cursor = cursor;
	}

	public long getPageSize() {
		return pageSize;
	}

	public void setPageSize(long pageSize) {
		this.pageSize = pageSize;
	}
	
	
}
