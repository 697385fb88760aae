/*
 * Holds the read-offset response body that setData fills. getData overrides the base getter with
 * the narrower data type and returns null until data is set.
 */
package com.taobao.message.im_adapter.ripple_adapter.conversation.request.set_conv_readed.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoWirelessAmp2ImConvUpdateReadOffsetResponse extends BaseOutDo{
	private MtopTaobaoWirelessAmp2ImConvUpdateReadOffsetResponseData data;
	@Override
	public MtopTaobaoWirelessAmp2ImConvUpdateReadOffsetResponseData getData() {
	  return data;
	}
	public void setData(MtopTaobaoWirelessAmp2ImConvUpdateReadOffsetResponseData data) {
	  this.data = data;
	}
}
