/*
 * Holds the attribute-update response body that setData fills. getData overrides the base getter
 * with the narrower data type and returns null until data is set.
 */
package com.taobao.message.im_adapter.ripple_adapter.conversation.request.update_conversation;

import mtopsdk.mtop.domain.BaseOutDo;

public  class MtopTaobaoWirelessAmp2ImConvUpdateAttrResponse extends BaseOutDo{
	private MtopTaobaoWirelessAmp2ImConvUpdateAttrResponseData data;
	@Override
	public MtopTaobaoWirelessAmp2ImConvUpdateAttrResponseData getData() {
	  return data;
	}
	public void setData(MtopTaobaoWirelessAmp2ImConvUpdateAttrResponseData data) {
	  this.data = data;
	}

}
