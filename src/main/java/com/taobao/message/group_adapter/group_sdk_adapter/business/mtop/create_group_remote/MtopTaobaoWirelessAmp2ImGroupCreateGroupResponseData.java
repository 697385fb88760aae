/*
 * Carries the create-group result: a success flag, an action code and info text, and the created
 * group as a GroupDTO.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.create_group_remote;

import com.taobao.message.group_adapter.remote_model.GroupDTO;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 *
 * Mtop请求的返回Response data
 *
 */
public class MtopTaobaoWirelessAmp2ImGroupCreateGroupResponseData implements IMTOPDataObject{
	
	private String actionCode;
	
	private String actionInfo;
	
	/**
	 * This is a primitive boolean, so it reads false if it is never set.
	 */
	private boolean success;
	
	/**
	 * This can be null, and nothing in this class ties it to success.
	 */
	private GroupDTO value;

	public String getActionCode() {
		return actionCode;
	}

	public void setActionCode(String actionCode) {
		this.actionCode = actionCode;
	}

	public String getActionInfo() {
		return actionInfo;
	}

	public void setActionInfo(String actionInfo) {
		this.actionInfo = actionInfo;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public GroupDTO getValue() {
		return value;
	}

	public void setValue(GroupDTO value) {
		this.value = value;
	}
	
}
