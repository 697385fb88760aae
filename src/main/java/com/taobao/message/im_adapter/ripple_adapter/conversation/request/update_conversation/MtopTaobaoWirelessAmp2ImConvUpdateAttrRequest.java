/*
 * Describes one attribute update call as a mutable bean. The endpoint name, version and both flags
 * have fixed defaults, while convList, the access key, SDK version and access secret start null.
 * Each getter returns its field as stored, and no setter validates its input.
 */
package com.taobao.message.im_adapter.ripple_adapter.conversation.request.update_conversation;

import mtopsdk.mtop.domain.IMTOPDataObject;

public  class MtopTaobaoWirelessAmp2ImConvUpdateAttrRequest implements IMTOPDataObject {
	/**
	 * The default names the updateAttr endpoint at version 1.0, and both name and version can be
	 * replaced per instance through their setters.
	 */
	private String API_NAME = "mtop.taobao.wireless.amp2.im.conv.updateAttr";
	
	private String VERSION = "1.0";
	
	private boolean NEED_ECODE = true;
	
	private boolean NEED_SESSION = true;
	
	/**
	 * Held as one string, not a collection, so callers pass the whole list already in text form.
	 * It stays null until setConvList runs.
	 */
	private String convList = null;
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
	public String getConvList() {
		return convList;
	}
	public void setConvList(String convList) {
		this.convList = convList;
	}
	private String accessKey = null;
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
	private String accessSecret = null;
	public String getAccessSecret() {
		return accessSecret;
	}
	public void setAccessSecret(String accessSecret) {
		this.accessSecret = accessSecret;
	}
}
