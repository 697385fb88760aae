/*
 * Response wrapper for the messagebox event-submit call: the MTOP layer fills the payload through
 * setData, and getData overrides the BaseOutDo accessor to return that payload unchanged.
 */
package com.taobao.message.datasdk.ext.event.req;

import com.taobao.message.service.base.event.req.MtopComTaobaoWirelessAmp2MessageboxEventSubmitResponseData;

import mtopsdk.mtop.domain.BaseOutDo;

public class MessageboxEventSubmitResponse extends BaseOutDo{
	
	private MtopComTaobaoWirelessAmp2MessageboxEventSubmitResponseData data;

	public void setData(MtopComTaobaoWirelessAmp2MessageboxEventSubmitResponseData data) {
		this.data = data;
	}
	
	@Override
	public MtopComTaobaoWirelessAmp2MessageboxEventSubmitResponseData getData() {
		return this.data;
	}
	
	
}
