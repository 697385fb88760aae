/*
 * Response object for batchGetMultiGroupUsers: its data maps each group id key to a ResultData
 * that holds that group's success flag and users.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.list_group_member_with_targets_map.mtop;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoWirelessAmp2ImGroupBatchGetMultiGroupUsersResponse extends BaseOutDo {

	private Map<String, ResultData> data;

	public Map<String, ResultData> getData() {
		return data;
	}

	public void setData(Map<String, ResultData> data) {
		this.data = data;
	}
}
