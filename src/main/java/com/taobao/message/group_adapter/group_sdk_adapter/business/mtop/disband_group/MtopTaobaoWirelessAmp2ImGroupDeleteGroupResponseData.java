/*
 * Carries the delete-group result as a success flag plus an action code and info text, with no
 * returned value.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.disband_group;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 *
 * Mtop请求的返回Response data
 *
 */
public class MtopTaobaoWirelessAmp2ImGroupDeleteGroupResponseData implements IMTOPDataObject{
	
	private String actionCode;
	
	private String actionInfo;
	
	/**
	 * This is a primitive boolean, so it reads false if it is never set.
	 */
	private boolean success;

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
	
}
