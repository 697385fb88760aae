/*
 * Holds the parameters for one remote call as a plain bean: an API name, a version, two flags both
 * defaulting to true, and the paging values pageNo and pageSize. Every field has a getter and
 * setter, so a caller can override any of them before sending the request.
 */
package com.taobao.message.privacy.business.blobklist;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGetBlackUserRequest implements IMTOPDataObject{

	private String API_NAME = "mtop.taobao.amp.im.getBlackUser";

	private String VERSION = "1.0";

	private boolean NEED_ECODE = true;

	private boolean NEED_SESSION = true;

	/**
	 * The paging fields default to 0 unless a caller sets them.
	 */
	private long pageNo = 0L;

	private long pageSize = 0L;

	public String getAPI_NAME() {
		return API_NAME;
	}

	public void setAPI_NAME(String API_NAME){
		this.API_NAME = API_NAME;
	}

	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String VERSION){
		this.VERSION = VERSION;
	}

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public void setNEED_ECODE(boolean NEED_ECODE){
		this.NEED_ECODE = NEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public void setNEED_SESSION(boolean NEED_SESSION){
		this.NEED_SESSION = NEED_SESSION;
	}

	public long getPageNo() {
		return pageNo;
	}

	public void setPageNo(long pageNo) {
		this.pageNo = pageNo;
	}

	public long getPageSize() {
		return pageSize;
	}

	public void setPageSize(long pageSize) {
		this.pageSize = pageSize;
	}
}
