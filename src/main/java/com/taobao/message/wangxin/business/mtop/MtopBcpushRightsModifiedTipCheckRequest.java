/*
 * Request object for the rights-modified tip check call, carrying the API name, version, two flags
 * that default to true, and the main account nick.
 */
package com.taobao.message.wangxin.business.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopBcpushRightsModifiedTipCheckRequest implements IMTOPDataObject{
	
	private String API_NAME = "mtop.bcpush.rights.modified.tip.check";
	
	private String VERSION = "1.0";
	
	private boolean NEED_ECODE = true;
	
	private boolean NEED_SESSION = true;
	
	/**
	 * Starts null and stays null unless setMainAccountNick is called.
	 */
	private String mainAccountNick = null;

	public String getAPI_NAME() {
		return API_NAME;
	}

	/**
	 * The parameter name differs from the field in case, so the plain assignment writes the field
	 * without needing this.
	 */
	public void setAPI_NAME(String aPI_NAME) {
		API_NAME = aPI_NAME;
	}

	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public void setNEED_ECODE(boolean nEED_ECODE) {
		NEED_ECODE = nEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public void setNEED_SESSION(boolean nEED_SESSION) {
		NEED_SESSION = nEED_SESSION;
	}

	public String getMainAccountNick() {
		return mainAccountNick;
	}

	public void setMainAccountNick(String mainAccountNick) {
		this.mainAccountNick = mainAccountNick;
	}
	
	
}
