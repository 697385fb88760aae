/*
 * Request data object for the mtop.cb.menu.event API. It holds the API name, the version, the
 * ecode and session flags, and two string parameters, all private and reached only through getter
 * and setter pairs.
 */
package com.taobao.message.chatbiz.selfhelpmenu.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopCbMenuEventRequest implements IMTOPDataObject {
    /**
     * These defaults belong to each instance, so the setters change only this request.
     */
    private String API_NAME = "mtop.cb.menu.event";
    private String VERSION = "1.0";
    /**
     * Unlike MtopSelfHelpMenuRequest, both the ecode and the session flag default to true here.
     */
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    /**
     * Both parameters stay null until their setters run.
     */
    private String handlerBonding = null;
    private String eventBonding = null;

    public MtopCbMenuEventRequest() {
    }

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

    public String getHandlerBonding() {
        return handlerBonding;
    }

    public void setHandlerBonding(String handlerBonding) {
        this.handlerBonding = handlerBonding;
    }

    public String getEventBonding() {
        return eventBonding;
    }

    public void setEventBonding(String eventBonding) {
        this.eventBonding = eventBonding;
    }

}
