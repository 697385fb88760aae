/*
 * Response wrapper whose getData overrides BaseOutDo's to return the typed querygoods payload,
 * which stays null until setData is called.
 */
package com.taobao.message.chatbiz.sharegoods.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopAmpMessageQuerygoodsResponse extends BaseOutDo
{
	private MtopAmpMessageQuerygoodsResponseData data;

	@Override
	public MtopAmpMessageQuerygoodsResponseData getData()
	{
		return data;
	}

	public void setData(MtopAmpMessageQuerygoodsResponseData data)
	{
		this.data = data;
	}
}
