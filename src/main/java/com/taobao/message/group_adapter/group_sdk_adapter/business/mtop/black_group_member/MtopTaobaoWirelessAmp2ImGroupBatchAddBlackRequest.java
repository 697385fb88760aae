/*
 * Holds the fields of a batch add-black mtop request: API name and version, ecode and session
 * flags, and string parameters for the group entity, access key, blacklist, access secret and
 * business context. Each field has a getter and setter pair, so callers fill the object before
 * sending it.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.black_group_member;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessAmp2ImGroupBatchAddBlackRequest implements IMTOPDataObject {

	private String API_NAME = "mtop.taobao.wireless.amp2.im.group.batchAddBlack";

	private String VERSION = "1.0";

	/**
	 * Both flags start true, so the request asks for ecode and session unless a caller changes
	 * them.
	 */
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	/**
	 * The request parameters stay null until set.
	 */
	private String groupEntityId = null;
	private String accessKey = null;
	/**
	 * The blacklist is a single String, so a set of users has to be turned into text before it is
	 * set.
	 */
	private String groupUserBlackList = null;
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

	public String getGroupEntityId() {
		return groupEntityId;
	}

	public void setGroupEntityId(String groupEntityId) {
		this.groupEntityId = groupEntityId;
	}

	public String getAccessKey() {
		return accessKey;
	}

	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}

	public String getGroupUserBlackList() {
		return groupUserBlackList;
	}

	public void setGroupUserBlackList(String groupUserBlackList) {
		this.groupUserBlackList = groupUserBlackList;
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
