/*
 * Response object for the batchGetGroupUser call: it extends the mtop BaseOutDo and holds its
 * payload in a single data field of the ResponseData type.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.list_group_member_with_memberId.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoWirelessAmp2ImGroupBatchGetGroupUserResponse extends BaseOutDo {

	private MtopTaobaoWirelessAmp2ImGroupBatchGetGroupUserResponseData data;

	public MtopTaobaoWirelessAmp2ImGroupBatchGetGroupUserResponseData getData() {
		return data;
	}

	public void setData(MtopTaobaoWirelessAmp2ImGroupBatchGetGroupUserResponseData data) {
		this.data = data;
	}
}
