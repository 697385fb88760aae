/*
 * Holds the parameters of the remote create-group call. It keeps a fixed API name, a version and
 * two flags for ECODE and session, plus four business strings that start as null until their
 * setters fill them.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.create_group_remote;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 *
 * Mtop请求的参数设置Model
 *
 */
public class MtopTaobaoWirelessAmp2ImGroupCreateGroupRequest implements IMTOPDataObject
{	
	/**
	 * Defaults to the createGroup API at version 1.0. Either value can be replaced through its
	 * setter, which makes the same object name a different API or version.
	 */
	private String API_NAME = "mtop.taobao.wireless.amp2.im.group.createGroup";
	private String VERSION = "1.0";
	/**
	 * Both flags default to true, so the request asks for ECODE and a session unless a caller
	 * turns them off.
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
	 * The group data is carried here as one String, while the create response returns it as a
	 * typed GroupDTO.
	 */
	private String groupDTO = null;
	public String getGroupDTO(){
		return this.groupDTO;
	}
	
	public void setGroupDTO(String value){
		this.groupDTO = value;
	}
	
	private String accessSecret = null;
	public String getAccessSecret(){
		return this.accessSecret;
	}
	
	public void setAccessSecret(String value){
		this.accessSecret = value;
	}
	
	private String bizCtx = null;
	public String getBizCtx(){
		return this.bizCtx;
	}
	
	public void setBizCtx(String value){
		this.bizCtx = value;
	}
	
}
