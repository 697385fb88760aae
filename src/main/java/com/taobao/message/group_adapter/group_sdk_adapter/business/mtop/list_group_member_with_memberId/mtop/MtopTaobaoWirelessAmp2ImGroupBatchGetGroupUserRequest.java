/*
 * Request data object for the mtop API batchGetGroupUser, which looks up members of one group
 * entity. Alongside the API name, version and two boolean flags, it carries the call's parameters:
 * an account id, the group entity id, the member ids, and an access key and secret. Every method
 * is a plain getter or setter over its field, so the object holds no logic and does no checks.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.list_group_member_with_memberId.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessAmp2ImGroupBatchGetGroupUserRequest implements IMTOPDataObject {

	/**
	 * The API name and version default to the batchGetGroupUser endpoint at 1.0, but their setters
	 * leave them writable on each instance.
	 */
	private String API_NAME = "mtop.taobao.wireless.amp2.im.group.batchGetGroupUser";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;

	/**
	 * Every parameter starts as null and stays null until its setter is called.
	 */
	private String accountId = null;
	//群实体的ID
	private String groupEntityId = null;
	private String accessKey = null;
	//群成员的用户id
	private String accountIds = null;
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

	public String getAccountId() {
		return this.accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	/**
	 * 群实体的ID  Getter Method 
	 * @return groupEntityId
	 */
	public String getGroupEntityId() {
		return this.groupEntityId;
	}

	/**
	 * 群实体的ID  Setter Method 
	 * @param groupEntityId   群实体的ID 
	 */
	public void setGroupEntityId(String groupEntityId) {
		this.groupEntityId = groupEntityId;
	}

	public String getAccessKey() {
		return this.accessKey;
	}

	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}

	/**
	 * 群成员的用户id  Getter Method 
	 * @return accountIds
	 */
	public String getAccountIds() {
		return this.accountIds;
	}

	/**
	 * 群成员的用户id  Setter Method 
	 * @param accountIds   群成员的用户id 
	 */
	public void setAccountIds(String accountIds) {
		this.accountIds = accountIds;
	}

	public String getAccessSecret() {
		return this.accessSecret;
	}

	public void setAccessSecret(String accessSecret) {
		this.accessSecret = accessSecret;
	}
}
