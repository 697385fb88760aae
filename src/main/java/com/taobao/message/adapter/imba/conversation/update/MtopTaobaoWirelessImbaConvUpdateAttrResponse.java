/*
 * Wraps the reply to the conversation attribute update call, and returns its typed payload through
 * an override of getData.
 */
package com.taobao.message.adapter.imba.conversation.update;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoWirelessImbaConvUpdateAttrResponse extends BaseOutDo {
	//接口返回的数据结果
	private MtopTaobaoWirelessImbaConvUpdateAttrResponseData data;

	@Override
	public MtopTaobaoWirelessImbaConvUpdateAttrResponseData getData() {
		return this.data;
	}

	public void setData(MtopTaobaoWirelessImbaConvUpdateAttrResponseData data) {
		this.data = data;
	}
}
