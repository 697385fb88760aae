/*
 * Holds the parameters for the call that updates a conversation attribute. Besides the API name,
 * the version and the two flags, it carries a group type and a status. The status is an int and
 * defaults to 0 when setStatus is never called. The access key and secret start as fixed literal
 * strings, so each must be replaced through its setter before the request is sent.
 */
package com.taobao.message.adapter.imba.conversation.update;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessImbaConvUpdateAttrRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.taobao.wireless.amp.imba.conv.updateAttr";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	private String groupType = null;
	private String accessKey = "YOUR_ACCESS_KEY";
	private String sdkVersion = null;
	private String accessSecret = "YOUR_ACCESS_SECRET";
	private int status;

	public MtopTaobaoWirelessImbaConvUpdateAttrRequest() {
	}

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

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public String getAccessKey() {
		return accessKey;
	}

	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}

	public String getAccessSecret() {
		return accessSecret;
	}

	public void setAccessSecret(String accessSecret) {
		this.accessSecret = accessSecret;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
