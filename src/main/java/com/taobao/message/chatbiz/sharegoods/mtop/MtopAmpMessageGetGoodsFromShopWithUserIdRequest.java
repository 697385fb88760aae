/*
 * Request description for the mtop.amp.message.getGoodsFromShopWithUserId call, with paging fields
 * and a user id. It extends MtopGetGoodsByPageRequest and overrides each inherited accessor shown
 * here. Code holding it as the parent type therefore reads and writes this class's own fields,
 * including its API name. Only userId is new, and it can be reached only through this type.
 */
package com.taobao.message.chatbiz.sharegoods.mtop;

import com.taobao.tao.msgcenter.mtop.MtopGetGoodsByPageRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAmpMessageGetGoodsFromShopWithUserIdRequest extends MtopGetGoodsByPageRequest implements IMTOPDataObject
{
	private String API_NAME = "mtop.amp.message.getGoodsFromShopWithUserId";

	private String VERSION = "1.0";

	private boolean NEED_ECODE = true;

	private boolean NEED_SESSION = true;

	/**
	 * Paging values start at pageNo 0 and pageSize 0 until the caller sets them, and sysTag stays
	 * null unless set.
	 */
	private long pageNo = 0L;

	private String sysTag = null;

	private long pageSize = 0L;

	private long userId = 0L;

	@Override
	public String getAPI_NAME()
	{
		return this.API_NAME;
	}

	@Override
	public void setAPI_NAME(String aPI_NAME)
	{
		this.API_NAME = aPI_NAME;
	}

	@Override
	public String getVERSION()
	{
		return this.VERSION;
	}

	@Override
	public void setVERSION(String vERSION)
	{
		this.VERSION = vERSION;
	}

	@Override
	public boolean isNEED_ECODE()
	{
		return this.NEED_ECODE;
	}

	@Override
	public void setNEED_ECODE(boolean nEED_ECODE)
	{
		this.NEED_ECODE = nEED_ECODE;
	}

	@Override
	public boolean isNEED_SESSION()
	{
		return this.NEED_SESSION;
	}

	@Override
	public void setNEED_SESSION(boolean nEED_SESSION)
	{
		this.NEED_SESSION = nEED_SESSION;
	}

	@Override
	public long getPageNo()
	{
		return this.pageNo;
	}

	@Override
	public void setPageNo(long pageNo)
	{
		this.pageNo = pageNo;
	}

	@Override
	public String getSysTag()
	{
		return this.sysTag;
	}

	@Override
	public void setSysTag(String sysTag)
	{
		this.sysTag = sysTag;
	}

	@Override
	public long getPageSize()
	{
		return this.pageSize;
	}

	@Override
	public void setPageSize(long pageSize)
	{
		this.pageSize = pageSize;
	}

	/**
	 * Not an override, so a caller must hold this concrete type to read or set the user id.
	 */
	public long getUserId()
	{
		return this.userId;
	}

	public void setUserId(long userId)
	{
		this.userId = userId;
	}
}
