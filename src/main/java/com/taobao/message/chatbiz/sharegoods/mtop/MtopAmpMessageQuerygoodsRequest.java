/*
 * Request description for the mtop.amp.message.querygoods call. It holds the API name, version,
 * and the ECODE and SESSION flags, both defaulting to true. It also holds a result size and a
 * search keyword, all exposed through plain getters and setters.
 */
package com.taobao.message.chatbiz.sharegoods.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAmpMessageQuerygoodsRequest implements IMTOPDataObject
{
	private String API_NAME = "mtop.amp.message.querygoods";

	private String VERSION = "1.0";

	private boolean NEED_ECODE = true;

	private boolean NEED_SESSION = true;

	/**
	 * size defaults to 0 and keyword to null, and neither is validated before being returned.
	 */
	private long size = 0L;

	private String keyword = null;

	public String getAPI_NAME()
	{
		return API_NAME;
	}

	public void setAPI_NAME(String aPI_NAME)
	{
		API_NAME = aPI_NAME;
	}

	public String getVERSION()
	{
		return VERSION;
	}

	public void setVERSION(String vERSION)
	{
		VERSION = vERSION;
	}

	public boolean isNEED_ECODE()
	{
		return NEED_ECODE;
	}

	public void setNEED_ECODE(boolean nEED_ECODE)
	{
		NEED_ECODE = nEED_ECODE;
	}

	public boolean isNEED_SESSION()
	{
		return NEED_SESSION;
	}

	public void setNEED_SESSION(boolean nEED_SESSION)
	{
		NEED_SESSION = nEED_SESSION;
	}

	public long getSize()
	{
		return this.size;
	}

	public void setSize(long size)
	{
		this.size = size;
	}

	public String getKeyword()
	{
		return this.keyword;
	}

	public void setKeyword(String keyword)
	{
		this.keyword = keyword;
	}
}
