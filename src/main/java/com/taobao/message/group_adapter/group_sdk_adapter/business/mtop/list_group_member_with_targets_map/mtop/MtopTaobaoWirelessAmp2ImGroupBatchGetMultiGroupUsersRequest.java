/*
 * Request data object for the mtop API batchGetMultiGroupUsers, filled by
 * ListGroupMembersWithTargetsMapBusiness. Besides the API name, version and two flags, it carries
 * an access key and secret and a params string that holds a JSON object keyed by group id, with
 * arrays of user ids. Each method only reads or writes its field.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.list_group_member_with_targets_map.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessAmp2ImGroupBatchGetMultiGroupUsersRequest implements IMTOPDataObject {

	/**
	 * The defaults point at batchGetMultiGroupUsers version 1.0, and both flags default to true.
	 */
	private String API_NAME = "mtop.taobao.wireless.amp2.im.group.batchGetMultiGroupUsers";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;

	/**
	 * All three parameters stay null until set; the business class sets each one before sending.
	 */
	private String accessKey = null;
	//api的参数，格式是Map<groupId, userIds>
	private String params = null;
	private String accessSecret = null;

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

	public String getAccessKey() {
		return this.accessKey;
	}

	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}

	/**
	 * api的参数，格式是Map<groupId, userIds>  Getter Method 
	 * @return params
	 */
	public String getParams() {
		return this.params;
	}

	/**
	 * api的参数，格式是Map<groupId, userIds>  Setter Method 
	 * @param params   api的参数，格式是Map<groupId, userIds> 
	 */
	public void setParams(String params) {
		this.params = params;
	}

	public String getAccessSecret() {
		return this.accessSecret;
	}

	public void setAccessSecret(String accessSecret) {
		this.accessSecret = accessSecret;
	}
}
