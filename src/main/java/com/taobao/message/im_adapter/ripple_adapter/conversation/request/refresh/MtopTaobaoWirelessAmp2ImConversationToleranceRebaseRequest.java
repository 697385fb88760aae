/*
 * Describes one call to the conversation tolerance rebase endpoint as a mutable bean. The endpoint
 * name, version and both flags start with fixed defaults, while the access key, SDK version and
 * access token start null and stay null until their setters run. Each getter returns its field as
 * stored, and no setter checks its argument.
 */
package com.taobao.message.im_adapter.ripple_adapter.conversation.request.refresh;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessAmp2ImConversationToleranceRebaseRequest implements IMTOPDataObject{
	private String API_NAME = "mtop.taobao.wireless.amp2.im.conversation.tolerance.rebase";
	
	private String VERSION = "1.0";
	
	/**
	 * Defaults to true, but the field is not final, so setNEED_ECODE can change it on any single
	 * instance.
	 */
	private boolean NEED_ECODE = true;
	
	private boolean NEED_SESSION = true;
	
	private String accessKey = null;
	public String getAPI_NAME() {
	  return API_NAME;
	}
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
	public String getAccessKey() {
		return accessKey;
	}
	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}
	private String sdkVersion = null;
	public String getSdkVersion() {
		return sdkVersion;
	}
	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}
	private String accessToken = null;
	public String getAccessToken() {
		return accessToken;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
