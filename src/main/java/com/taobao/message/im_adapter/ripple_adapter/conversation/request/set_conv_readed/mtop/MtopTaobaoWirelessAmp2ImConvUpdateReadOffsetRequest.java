/*
 * Describes one read-offset update call as a mutable bean. The endpoint name, version and both
 * flags start with fixed defaults, while the access key, SDK version, access secret and update
 * list start null until set. Getters return fields as stored, and setters accept any value, null
 * included.
 */
package com.taobao.message.im_adapter.ripple_adapter.conversation.request.set_conv_readed.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessAmp2ImConvUpdateReadOffsetRequest implements IMTOPDataObject{
	private String API_NAME = "mtop.taobao.wireless.amp2.im.conv.updateReadOffset";	
	private String VERSION = "1.0";	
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
	private String accessSecret = null;
	public String getAccessSecret() {
		return accessSecret;
	}
	public void setAccessSecret(String accessSecret) {
		this.accessSecret = accessSecret;
	}
	/**
	 * Held as a single string rather than a collection, so any list of entries must already be in
	 * text form when setUpdateList is called. It stays null until then.
	 */
	private String updateList = null;
	public String getUpdateList() {
		return updateList;
	}
	public void setUpdateList(String updateList) {
		this.updateList = updateList;
	}
}
