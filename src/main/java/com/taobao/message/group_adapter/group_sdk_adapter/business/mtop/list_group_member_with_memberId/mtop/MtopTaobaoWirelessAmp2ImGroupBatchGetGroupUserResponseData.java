/*
 * Payload of the batchGetGroupUser response, holding the returned group members as a list of
 * GroupUserDTO in its result field.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.list_group_member_with_memberId.mtop;

import com.taobao.message.group_adapter.remote_model.GroupUserDTO;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessAmp2ImGroupBatchGetGroupUserResponseData implements IMTOPDataObject {

	private List<GroupUserDTO> result;

	public List<GroupUserDTO> getResult() {
		return result;
	}

	public void setResult(List<GroupUserDTO> result) {
		this.result = result;
	}
}
