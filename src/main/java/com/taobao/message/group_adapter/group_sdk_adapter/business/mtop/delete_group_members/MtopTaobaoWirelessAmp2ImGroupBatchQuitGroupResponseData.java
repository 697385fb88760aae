/*
 * Carries the batch quit-group result: an overall success, action code and info, and a list with
 * one ResultData per item. Unlike the other two results, success here is a String and not a
 * boolean.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.delete_group_members;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 *
 * 删除群成员返回数据
 *
 */
public class MtopTaobaoWirelessAmp2ImGroupBatchQuitGroupResponseData implements IMTOPDataObject{
	/**
	 * Because this is a String, a missing value reads as null and not false.
	 */
	private String success;
	/**
	 * The getter returns this same list, so changes made through it change this object.
	 */
	private List<ResultData> value;
	
	private String actionCode;
	
	private String actionInfo;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public List<ResultData> getValue() {
		return value;
	}

	public void setValue(List<ResultData> value) {
		this.value = value;
	}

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
	
	/**
	 * This nested class is static and package-private, so only code in this package can name it.
	 * Each entry holds its own success, value, code and info as strings.
	 */
	static class ResultData{
		private String actionCode;
		
		private String actionInfo;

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

		public String getSuccess() {
			return success;
		}

		public void setSuccess(String success) {
			this.success = success;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		private String success;
		
		private String value;
	}
}
