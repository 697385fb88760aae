/*
 * Payload of an updateGroup reply: a success flag, an action code and action info, and the
 * resulting group in value.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.update_group;

import com.taobao.message.group_adapter.remote_model.GroupDTO;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessAmp2ImGroupUpdateGroupResponseData implements IMTOPDataObject {

	private String actionCode;
	private String actionInfo;
	/**
	 * A primitive, so a reply with no success value reads as false rather than null.
	 */
	private boolean success;
	/**
	 * Null until set; nothing in this class ties it to success.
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
