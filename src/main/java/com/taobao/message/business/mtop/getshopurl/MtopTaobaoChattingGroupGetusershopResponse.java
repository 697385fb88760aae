/*
 * Typed response wrapper for the group get-user-shop call. It extends BaseOutDo and overrides
 * getData to return the data field, which is null unless set.
 */
package com.taobao.message.business.mtop.getshopurl;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * MTOP出参类:api=mtop.taobao.chatting.group.getusershop&v=1.0<br>
 */
public class MtopTaobaoChattingGroupGetusershopResponse extends BaseOutDo {
	
	private MtopTaobaoChattingGroupGetusershopResponseData data;

	@Override
	public MtopTaobaoChattingGroupGetusershopResponseData getData() {
		return this.data;
	}

	public void setData(MtopTaobaoChattingGroupGetusershopResponseData data) {
		this.data = data;
	}

}
