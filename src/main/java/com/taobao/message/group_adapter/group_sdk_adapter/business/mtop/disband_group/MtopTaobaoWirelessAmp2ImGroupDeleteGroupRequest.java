/*
 * Holds the parameters of the delete-group call: the API name, version and flag fields shared with
 * the other requests, plus an access key, entity id, access secret and business context.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.disband_group;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 *
 * Mtop请求的参数设置Model
 *
 */
public class MtopTaobaoWirelessAmp2ImGroupDeleteGroupRequest implements IMTOPDataObject
{	
	/**
	 * Defaults to the deleteGroup API at version 1.0. Either value can be replaced through its
	 * setter.
	 */
	private String API_NAME = "mtop.taobao.wireless.amp2.im.group.deleteGroup";
	private String VERSION = "1.0";
	/**
	 * Both flags default to true, so ECODE and a session are asked for unless a caller clears
	 * them.
	 */
	private boolean NEED_ECODE = true;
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
	private String accessKey = null;
	public String getAccessKey(){
		return this.accessKey;
	}
	
	public void setAccessKey(String value){
		this.accessKey = value;
	}
	
	/**
	 * Names what is being deleted and is null until set.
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
	 * The business context is passed as a plain String.
	 */
	private String bizCtx = null;
	public String getBizCtx(){
		return this.bizCtx;
	}
	
	public void setBizCtx(String value){
		this.bizCtx = value;
	}
	
}
