/*
 * Request bean for the real-name lookup API, version 1.0. It carries only API_NAME, VERSION and
 * the ecode and session flags, each readable and writable through its accessor.
 */
package com.taobao.message.business.mtop.getRealName;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 查询用户真实姓名
 * API: com.taobao.redbull.contacts.getrealname
 * VERSION: 1.0
 * Need ecode: 需要
 * Need session: 需要
 */
public class ComTaobaoRedbullContactsGetrealnameRequest implements
		IMTOPDataObject {

	/**
	 * These defaults are set when the object is built, and the setters change them only on this
	 * instance.
	 */
	private String API_NAME = "com.taobao.redbull.contacts.getrealname";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;

	public String getAPI_NAME() {
		return this.API_NAME;
	}

	public void setAPI_NAME(String API_NAME) {
		this.API_NAME = API_NAME;
	}

	public String getVERSION() {
		return this.VERSION;
	}

	public void setVERSION(String VERSION) {
		this.VERSION = VERSION;
	}

	public boolean isNEED_ECODE() {
		return this.NEED_ECODE;
	}

	public void setNEED_ECODE(boolean NEED_ECODE) {
		this.NEED_ECODE = NEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return this.NEED_SESSION;
	}

	public void setNEED_SESSION(boolean NEED_SESSION) {
		this.NEED_SESSION = NEED_SESSION;
	}

}
