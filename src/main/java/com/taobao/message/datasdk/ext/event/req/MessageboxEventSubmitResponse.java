package com.taobao.message.datasdk.ext.event.req;

import mtopsdk.mtop.domain.BaseOutDo;

public class MessageboxEventSubmitResponse extends BaseOutDo{
	
	private MessageboxEventSubmitResponseData data;

	public void setData(MessageboxEventSubmitResponseData data) {
		this.data = data;
	}
	
	@Override
	public MessageboxEventSubmitResponseData getData() {
		return this.data;
	}
	
	
}
