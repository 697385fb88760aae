/*
 * Holds the template sync MTOP response, exposing its payload as the template sync response data
 * type through an overridden getter and a setter.
 */
package com.taobao.message.uibiz.templatesync.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAlimpBentleyTemplateSyncResponse extends BaseOutDo{

	private MtopTaobaoAlimpBentleyTemplateSyncResponseData data;

	@Override
	public MtopTaobaoAlimpBentleyTemplateSyncResponseData getData() {
		return this.data;
	}

	public void setData(MtopTaobaoAlimpBentleyTemplateSyncResponseData data) {
		this.data = data;
	}
}
