/*
 * Payload of the querygoods response: a list of GoodCard items and a success flag, both public
 * fields without accessors.
 */
package com.taobao.message.chatbiz.sharegoods.mtop;

import com.taobao.tao.msgcenter.GoodCard;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAmpMessageQuerygoodsResponseData implements IMTOPDataObject
{
	public List<GoodCard> list;

	public boolean success;
}
