/*
 * Request object for the detail API, holding the API name, version, encoding and session flags,
 * and query parameters as private fields with getters and setters. Defaults name the API and
 * version 6.0 with both flags off, while every query parameter starts null until a caller sets it.
 */
package com.taobao.message.datasdk.ext.wx.goods.remote;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoDetailGetdetailRequest implements IMTOPDataObject {

	/**
	 * Name and version are instance fields, not constants, so each request can be retargeted
	 * through its setters.
	 */
	private String	API_NAME		= "mtop.taobao.detail.getdetail";
	private String	VERSION			= "6.0";
	private boolean	NEED_ECODE		= false;
	private boolean	NEED_SESSION	= false;
	private String	exParams		= null;

	private String	detail_v		= null;
	private String	ttid			= null;
	/**
	 * The item id is carried as a string; nothing here checks that it is numeric.
	 */
	private String	itemNumId		= null;


	public String getAPI_NAME() {
		return API_NAME;
	}

	public String getDetail_v() {
		return detail_v;
	}

	public String getExParams() {
		return exParams;
	}

	public String getItemNumId() {
		return itemNumId;
	}

	public String getTtid() {
		return ttid;
	}

	public String getVERSION() {
		return VERSION;
	}

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public void setAPI_NAME(String API_NAME) {
		this.API_NAME = API_NAME;
	}

	public void setDetail_v(String detail_v) {
		this.detail_v = detail_v;
	}

	public void setExParams(String exParams) {
		this.exParams = exParams;
	}

	public void setItemNumId(String itemNumId) {
		this.itemNumId = itemNumId;
	}

	/**
	 * These setters assign without this because the parameter differs from the field only in the
	 * case of its first letter.
	 */
	public void setNEED_ECODE(boolean nEED_ECODE) {
		NEED_ECODE = nEED_ECODE;
	}

	public void setNEED_SESSION(boolean nEED_SESSION) {
		NEED_SESSION = nEED_SESSION;
	}

	public void setTtid(String ttid) {
		this.ttid = ttid;
	}

	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}

}
