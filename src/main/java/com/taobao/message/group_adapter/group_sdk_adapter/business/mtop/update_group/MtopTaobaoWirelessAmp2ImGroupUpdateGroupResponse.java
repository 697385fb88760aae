/*
 * Typed reply for updateGroup: it extends the SDK's BaseOutDo and overrides getData to return the
 * update-group payload, which stays null until setData runs.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.update_group;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoWirelessAmp2ImGroupUpdateGroupResponse extends BaseOutDo{

	private MtopTaobaoWirelessAmp2ImGroupUpdateGroupResponseData data;
	@Override
	public MtopTaobaoWirelessAmp2ImGroupUpdateGroupResponseData getData() {
		return data;
	}

	public void setData(MtopTaobaoWirelessAmp2ImGroupUpdateGroupResponseData data) {
		this.data = data;
	}
}
