/*
 * Request body for the shareback MTOP call. It fixes the API name, version and the ecode and
 * session flags. Its one business field, longUrl, is filled by ShareUrlProcessor with the whole
 * shared URI.
 */
package com.taobao.message.notification.onlinefloat.business.shareback;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopComTaobaoRelationSharebackRequest implements IMTOPDataObject {

	private String API_NAME = "mtop.com.taobao.relation.shareback";

	private String VERSION ="1.0";

	private boolean NEED_ECODE = true;

	private boolean NEED_SESSION =true;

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

	/**
	 * Null until set. The processor sets it to the intent's full URI string, query included.
	 */
	private String longUrl =  null;
	public String getLongUrl(){
		return this.longUrl;
	}
	public void setLongUrl(String longUrl){
		this.longUrl = longUrl;
	} 

}
