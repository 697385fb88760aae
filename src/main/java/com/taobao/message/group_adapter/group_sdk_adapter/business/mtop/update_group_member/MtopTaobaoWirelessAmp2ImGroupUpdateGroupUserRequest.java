/*
 * Carries the parameters of the updateGroupUser remote call as a mutable bean. API name, version
 * and both flags start at fixed defaults, while the member payload, access key, secret and
 * business context start null until set. The member travels as a String rather than as a
 * GroupUserDTO object.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.update_group_member;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessAmp2ImGroupUpdateGroupUserRequest implements IMTOPDataObject{
	/**
	 * Defaults name the updateGroupUser API at version 1.0; a setter can overwrite either one.
	 */
	private String API_NAME = "mtop.taobao.wireless.amp2.im.group.updateGroupUser";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	private String groupUserDTO = null;
	private String accessKey = null;
	private String accessSecret = null;
	private String bizCtx = null;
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

	public String getGroupUserDTO() {
		return groupUserDTO;
	}

	public void setGroupUserDTO(String groupUserDTO) {
		this.groupUserDTO = groupUserDTO;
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

	public String getBizCtx() {
		return bizCtx;
	}

	public void setBizCtx(String bizCtx) {
		this.bizCtx = bizCtx;
	}
}
