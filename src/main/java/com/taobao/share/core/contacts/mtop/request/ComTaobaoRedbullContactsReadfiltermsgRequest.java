/*
 * Request object for the filtered-message read API at version 2.0, with ECODE and session flags on
 * by default. Besides those settings it carries paging input: pageStart and pageCount as longs
 * starting at 0, an optional cursor string and a message creator user id, both null until set.
 */
package com.taobao.share.core.contacts.mtop.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoRedbullContactsReadfiltermsgRequest implements IMTOPDataObject {

	private String API_NAME = "com.taobao.redbull.contacts.readfiltermsg";
	private String VERSION = "2.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	/**
	 * Zero until set; setters store any long, negative included, so callers keep the paging values
	 * consistent.
	 */
	private long pageCount = 0;
	/**
	 * Null until set; nothing here ties it to pageStart, so a caller may fill either or both.
	 */
	private String cursorStr = null;
	private long pageStart = 0;
	private String msgCreatorUserId = null;

	public ComTaobaoRedbullContactsReadfiltermsgRequest() {
	}
	
	public String getAPI_NAME() {
		return API_NAME;
	}

	public String getCursorStr() {
		return cursorStr;
	}

	public String getMsgCreatorUserId() {
		return msgCreatorUserId;
	}

	public long getPageCount() {
		return pageCount;
	}

	public long getPageStart() {
		return pageStart;
	}

	public String getVERSION() {
		return VERSION;
	}

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public void setAPI_NAME(String api_name) {
		API_NAME = api_name;
	}

	public void setCursorStr(String cursorStr) {
		this.cursorStr = cursorStr;
	}

	public void setMsgCreatorUserId(String msgCreatorUserId) {
		this.msgCreatorUserId = msgCreatorUserId;
	}

	public void setNEED_ECODE(boolean need_ecode) {
		NEED_ECODE = need_ecode;
	}

	public void setNEED_SESSION(boolean need_session) {
		NEED_SESSION = need_session;
	}

	public void setPageCount(long pageCount) {
		this.pageCount = pageCount;
	}

	public void setPageStart(long pageStart) {
		this.pageStart = pageStart;
	}

	public void setVERSION(String version) {
		VERSION = version;
	}

}
