/*
 * Request data object for an MTOP call that implements IMTOPDataObject. It carries the call target
 * (API name and version) and flags for ecode and session, plus the sender and receiver ids,
 * domains, receiver nick and a free-form extra-parameter string. Every value is set and read
 * through plain getters and setters.
 */
package com.taobao.message.datasdk.facade.bc.splitflow.remote;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoDaldafenDispatchLightRequest implements IMTOPDataObject {
	
	/**
	 * api name
	 */
	private String API_NAME = "mtop.taobao.daldafen.dispatch.light";
	/**
	 * version
	 */
	private String VERSION = "1.0";
	/**
	 * need ecode
	 */
	private boolean NEED_ECODE = true;
	/**
	 * need session
	 */
	private boolean NEED_SESSION = true;
	
	
	
	/**
	 * Ids start at 0, and domains and nick start at null. Until a setter runs, an unset field
	 * reads back as 0 or null, and extParams reads back as null.
	 */
	private long toId = 0L;
	private long fromId = 0L;
	private String fromDomain  = null;
	private String toDomain = null;
	private String extParams;
	public void setToNick(String toNick) {
		this.toNick = toNick;
	}
	private String toNick = null;
	
	
	
	/**
	 * API name and version are instance fields, not constants, so each request object can be
	 * pointed at another target through setAPI_NAME and setVERSION.
	 */
	public String getAPI_NAME() {
		return API_NAME;
	}
	public String getExtParams() {
		return extParams;
	}
	public String getFromDomain() {
		return fromDomain;
	}
	public long getFromId() {
		return fromId;
	}
	public String getToDomain() {
		return toDomain;
	}
	
	public long getToId() {
		return toId;
	}
    

	public String getToNick() {
		return toNick;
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
	public void setAPI_NAME(String aPI_NAME) {
		API_NAME = aPI_NAME;
	}
	public void setExtParams(String extParams) {
		this.extParams = extParams;
	}
	public void setFromDomain(String fromDomain) {
		this.fromDomain = fromDomain;
	}
	public void setFromId(long fromId) {
		this.fromId = fromId;
	}
	public void setNEED_ECODE(boolean nEED_ECODE) {
		NEED_ECODE = nEED_ECODE;
	}
	public void setNEED_SESSION(boolean nEED_SESSION) {
		NEED_SESSION = nEED_SESSION;
	}
	public void setToDomain(String toDomain) {
		this.toDomain = toDomain;
	}
	public void setToId(long toId) {
		this.toId = toId;
	}
	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}
	
	
	
	

}
