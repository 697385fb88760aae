/*
 * Request object for the SSO login API, holding the API name, version and the NEED_ECODE and
 * NEED_SESSION flags, both true by default.
 */
package com.taobao.message.wangxin.business.mtop.wxssologin;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
* MTOP构建的数据接口
*/
public class LoginWxSsoLoginRequest implements IMTOPDataObject {

	/**
	 * These are instance fields, not constants: every request starts with these defaults, and each
	 * setter changes only that one instance.
	 */
	private String API_NAME = "com.taobao.mtop.login.wxSsoLogin";

	private String VERSION = "1.0";

	private boolean NEED_ECODE = true;

	private boolean NEED_SESSION = true;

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

}
