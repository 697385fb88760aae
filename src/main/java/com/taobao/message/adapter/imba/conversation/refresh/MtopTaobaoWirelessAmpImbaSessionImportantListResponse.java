/*
 * Wraps the reply to the important-session list call, and exposes its payload through a getData
 * override that returns the narrower data type.
 */
package com.taobao.message.adapter.imba.conversation.refresh;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoWirelessAmpImbaSessionImportantListResponse extends BaseOutDo {
	//接口返回的数据结果
	private MtopTaobaoWirelessAmpImbaSessionImportantListResponseData data;

	@Override
	public MtopTaobaoWirelessAmpImbaSessionImportantListResponseData getData() {
		return this.data;
	}

	public void setData(MtopTaobaoWirelessAmpImbaSessionImportantListResponseData data) {
		this.data = data;
	}
}
