/*
 * Describes one remote call as a plain bean: an API name, a version, and two flags both set to
 * true by default. It carries no other parameters, and each field can be replaced through its
 * setter.
 */
package com.taobao.message.privacy.business.privateSetting;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoRelationGetSwitchRequest implements IMTOPDataObject{

	private String API_NAME = "com.taobao.relation.getSwitch";

	private String VERSION = "1.0";

	private boolean NEED_ECODE = true;

	private boolean NEED_SESSION = true;

	public String getAPI_NAME() {
		return API_NAME;
	}

	public void setAPI_NAME(String API_NAME){
		this.API_NAME = API_NAME;
	}

	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String VERSION){
		this.VERSION = VERSION;
	}

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public void setNEED_ECODE(boolean NEED_ECODE){
		this.NEED_ECODE = NEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public void setNEED_SESSION(boolean NEED_SESSION){
		this.NEED_SESSION = NEED_SESSION;
	}
}
