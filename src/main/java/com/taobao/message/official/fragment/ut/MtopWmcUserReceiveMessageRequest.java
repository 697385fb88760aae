/*
 * Holds the parameters of one remote call: an API name and version, two boolean flags, a retry
 * marker and a message body, each reached through its own getter and setter pair.
 */
package com.taobao.message.official.fragment.ut;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopWmcUserReceiveMessageRequest implements IMTOPDataObject {
	/**
	 * Starts at the API name shown, but the setter can replace it per instance because the field
	 * is neither static nor final.
	 */
	private String API_NAME = "mtop.wmc.user.receive.message";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    /**
     * Starts false and changes only through setIsRetry.
     */
    private boolean isRetry = false;


    /**
     * Stays null until setMessageContent runs, so the getter returns null before then.
     */
    private String messageContent =null;

    public String getAPI_NAME() {
		return API_NAME;
	}

	public void setAPI_NAME(String API_NAME) {
		this.API_NAME = API_NAME;
	}

	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String VERSION) {
		this.VERSION = VERSION;
	}

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public void setNEED_ECODE(boolean NEED_ECODE) {
		this.NEED_ECODE = NEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public void setNEED_SESSION(boolean NEED_SESSION) {
		this.NEED_SESSION = NEED_SESSION;
	}

	/**
     * 当前方法是否是在重试
     */
    public boolean isIsRetry() {
        return isRetry;
    }

    public void setIsRetry(boolean isRetry) {
        this.isRetry = isRetry;
    }




    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }
}
