/*
 * Request object for the remark-name API, holding only the API name, version 1.0, and the ECODE
 * and session flags, both true by default. Each field has a plain getter and setter with no
 * checks.
 */
package com.taobao.share.core.contacts.mtop.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoRedbullContactsGetremarknameRequest implements IMTOPDataObject {

	private String API_NAME = "com.taobao.redbull.contacts.getfriendremarkname";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;

	public ComTaobaoRedbullContactsGetremarknameRequest() {
	}
	
	public String getAPI_NAME() {
		return API_NAME;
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

	public void setNEED_ECODE(boolean need_ecode) {
		NEED_ECODE = need_ecode;
	}

	public void setNEED_SESSION(boolean need_session) {
		NEED_SESSION = need_session;
	}

	public void setVERSION(String version) {
		VERSION = version;
	}

}
