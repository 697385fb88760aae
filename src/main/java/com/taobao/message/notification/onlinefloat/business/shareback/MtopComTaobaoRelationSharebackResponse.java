/*
 * Typed response wrapper for the shareback call. Overriding getData narrows the return type, so
 * the processor reads the online flag and owner id without a cast.
 */
package com.taobao.message.notification.onlinefloat.business.shareback;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopComTaobaoRelationSharebackResponse extends BaseOutDo{
	private MtopComTaobaoRelationSharebackResponseData data;

	@Override
	public MtopComTaobaoRelationSharebackResponseData getData() {
		return this.data;
	}

	public void setData(MtopComTaobaoRelationSharebackResponseData data) {
		this.data = data;
	}
}
