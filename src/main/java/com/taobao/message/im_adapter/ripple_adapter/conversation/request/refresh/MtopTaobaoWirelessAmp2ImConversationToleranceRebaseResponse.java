/*
 * Holds the rebase response body, which setData fills. getData overrides the base getter with the
 * narrower data type and returns null until data is set.
 */
package com.taobao.message.im_adapter.ripple_adapter.conversation.request.refresh;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoWirelessAmp2ImConversationToleranceRebaseResponse extends BaseOutDo{
	private MtopTaobaoWirelessAmp2ImConversationToleranceRebaseResponseData data;

	@Override
	public MtopTaobaoWirelessAmp2ImConversationToleranceRebaseResponseData getData() {
	  return data;
	}

	public void setData(MtopTaobaoWirelessAmp2ImConversationToleranceRebaseResponseData data) {
	  this.data = data;
	}
}
