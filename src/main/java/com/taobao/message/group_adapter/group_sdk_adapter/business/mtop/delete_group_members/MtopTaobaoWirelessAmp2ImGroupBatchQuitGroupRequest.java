/*
 * Holds the parameters of the batch quit-group call. It has the same API name, version and flag
 * fields as the create request, plus target account ids and an entity id, and every business
 * string starts as null until its setter fills it.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.delete_group_members;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessAmp2ImGroupBatchQuitGroupRequest implements IMTOPDataObject
{	
	//API_NAME
	private String API_NAME = "mtop.taobao.wireless.amp2.im.group.batchQuitGroup";
	/**
	 * Version 1.0 goes with the API name above. Changing either one through its setter points the
	 * request at a different API or version.
	 */
	private String VERSION = "1.0";
	//是否需要ECODE鉴权[ true | false ]
	private boolean NEED_ECODE = true;
	//是否需要Session[ true | false ]
	private boolean NEED_SESSION = true; 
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
	// 请在下面添加您的私有属性以及get/set方法...
	private String targetAccountIds = null;
	
	public String getTargetAccountIds(){
		return this.targetAccountIds;
	}
	
	public void setTargetAccountIds(String value){
		this.targetAccountIds = value;
	}
	
	private String accessKey = null;
	
	public String getAccessKey(){
		return this.accessKey;
	}
	
	public void setAccessKey(String value){
		this.accessKey = value;
	}
	
	/**
	 * Together with targetAccountIds, this names what the batch call acts on. It is null unless
	 * set.
	 */
	private String entityId = null;
	
	public String getEntityId(){
		return this.entityId;
	}
	
	public void setEntityId(String value){
		this.entityId = value;
	}
	
	private String accessSecret = null;
	
	public String getAccessSecret(){
		return this.accessSecret;
	}
	
	public void setAccessSecret(String value){
		this.accessSecret = value;
	}
	
	/**
	 * The business context is passed as a plain String with no default value.
	 */
	private String bizCtx = null;
	
	public String getBizCtx(){
		return this.bizCtx;
	}
	
	public void setBizCtx(String value){
		this.bizCtx = value;
	}
	
}
