/*
 * Payload of an updateGroupUser reply: a success flag, an action code and action info, and the
 * resulting member in value.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.update_group_member;

import com.taobao.message.group_adapter.remote_model.GroupUserDTO;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessAmp2ImGroupUpdateGroupUserResponseData implements IMTOPDataObject{

	private String actionCode;
	private String actionInfo;
	/**
	 * A primitive, so a missing success value reads as false rather than null.
	 */
	private boolean success;
	/**
	 * Null until set; nothing in this class ties it to success.
	 */
	private GroupUserDTO value;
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

	public GroupUserDTO getValue() {
		return value;
	}

	public void setValue(GroupUserDTO value) {
		this.value = value;
	}

}
