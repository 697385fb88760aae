package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.black_group_member;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Wraps the batch add-black response and overrides getData with a narrower return type. Callers
 * therefore get the typed payload without a cast.
 */
public class MtopTaobaoWirelessAmp2ImGroupBatchAddBlackResponse extends BaseOutDo{

	private MtopTaobaoWirelessAmp2ImGroupBatchAddBlackResponseData data;

	@Override
	public MtopTaobaoWirelessAmp2ImGroupBatchAddBlackResponseData getData() {
		return data;
	}

	public void setData(MtopTaobaoWirelessAmp2ImGroupBatchAddBlackResponseData data) {
		this.data = data;
	}

}
