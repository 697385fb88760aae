/*
 * Response wrapper whose getData overrides BaseOutDo's to return MtopGetGoodsByPageResponseData,
 * null until setData is called.
 */
package com.taobao.message.chatbiz.sharegoods.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopGetGoodsByPageResponse extends BaseOutDo
{
	private MtopGetGoodsByPageResponseData data;

	@Override
	public MtopGetGoodsByPageResponseData getData()
	{
		return data;
	}

	public void setData(MtopGetGoodsByPageResponseData data)
	{
		this.data = data;
	}
}
