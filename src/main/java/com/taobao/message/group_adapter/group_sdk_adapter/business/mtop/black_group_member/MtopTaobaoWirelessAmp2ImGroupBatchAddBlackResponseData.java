package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.black_group_member;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Typed payload of the batch add-black response. It holds a top-level success value, an action
 * code and info, and a map from string keys to ResultData entries that carry the same four fields.
 */
public class MtopTaobaoWirelessAmp2ImGroupBatchAddBlackResponseData implements IMTOPDataObject {

	/**
	 * Success is kept as a String, not a boolean, so callers compare its text.
	 */
	private String success;
	/**
	 * Holds one entry per key; it is null until set, so readers must check it before iterating.
	 */
	private Map<String, ResultData> value;
	private String actionCode;
	private String actionInfo;
	
	public String getSuccess() {
		return success;
	}
	public void setSuccess(String success) {
		this.success = success;
	}
	public Map<String, ResultData> getValue() {
		return value;
	}
	public void setValue(Map<String, ResultData> value) {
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
	 * Result for one map entry, with its own success, value, action code and info strings.
	 */
	public static class ResultData{
		private String success;
		private String value;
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
		
	}
}
