/*
 * Request object for the bot subscribe-relation get call, with the API name, version, two flags
 * that default to true, and a bot nick.
 */
package com.taobao.message.wangxin.business.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopBotsSubscribeRelationGetRequest implements IMTOPDataObject{
	
	private String API_NAME = "mtop.bots.subscribe.relation.get";
	
	private String VERSION = "1.0";
	
	private boolean NEED_ECODE = true;
	
	private boolean NEED_SESSION = true;
	
	/**
	 * Null until setBotNick is called, and the setter stores any value without checks.
	 */
	private String botNick = null;

	public String getAPI_NAME() {
		return API_NAME;
	}

	/**
	 * Overwrites the API name on this instance only, since it is a field and not a constant.
	 */
	public void setAPI_NAME(String aPI_NAME) {
		API_NAME = aPI_NAME;
	}

	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public void setNEED_ECODE(boolean nEED_ECODE) {
		NEED_ECODE = nEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public void setNEED_SESSION(boolean nEED_SESSION) {
		NEED_SESSION = nEED_SESSION;
	}

	public String getBotNick() {
		return botNick;
	}

	public void setBotNick(String botNick) {
		this.botNick = botNick;
	}
	
	
}
