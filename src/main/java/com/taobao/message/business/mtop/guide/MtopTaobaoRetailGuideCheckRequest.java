/*
 * Request data object for the retail guide check call. It holds only the API name, version 1.0 and
 * the ecode and session flags, both true, each with a getter and setter. This class supplies no
 * further call parameters.
 */
package com.taobao.message.business.mtop.guide;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoRetailGuideCheckRequest implements IMTOPDataObject{
	/** 目标服务.*/
	private String API_NAME="mtop.taobao.retail.guide.check";
	
	/** 版本号.*/
	private String VERSION="1.0";
	
	/** 是否需要ecode.*/ 
	private boolean NEED_ECODE=true;
	
	/** 是否需要session.*/ 
	private boolean NEED_SESSION=true;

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
