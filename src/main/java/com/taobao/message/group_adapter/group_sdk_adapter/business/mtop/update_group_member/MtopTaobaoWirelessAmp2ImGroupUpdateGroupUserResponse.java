/*
 * Typed reply for updateGroupUser: it extends BaseOutDo and overrides getData to return the member
 * payload, which is null until setData runs.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.update_group_member;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoWirelessAmp2ImGroupUpdateGroupUserResponse extends BaseOutDo {
	private MtopTaobaoWirelessAmp2ImGroupUpdateGroupUserResponseData data;
	@Override
	public MtopTaobaoWirelessAmp2ImGroupUpdateGroupUserResponseData getData() {
		return data;
	}

	public void setData(MtopTaobaoWirelessAmp2ImGroupUpdateGroupUserResponseData data) {
		this.data = data;
	}
}
