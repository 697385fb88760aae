/*
 * Describes the request for the mtop.cb.menu.event API, version 1.0, which needs ecode and session
 * by default. It carries handlerBonding and eventBonding, both null until set. Every field,
 * including the API name and flags, can be read and replaced through its getter and setter.
 */
package com.taobao.message.uibiz.chat.selfhelpmenu.adapter.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopCbMenuEventRequest implements IMTOPDataObject {

    /**
     * These are defaults for the API name, version and flags; the setters can replace each one per
     * instance.
     */
    private String API_NAME = "mtop.cb.menu.event";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    private String handlerBonding = null;
    private String eventBonding = null;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public String getEventBonding() {
        return eventBonding;
    }

    public String getHandlerBonding() {
        return handlerBonding;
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

    public void setEventBonding(String eventBonding) {
        this.eventBonding = eventBonding;
    }

    public void setHandlerBonding(String handlerBonding) {
        this.handlerBonding = handlerBonding;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }
}
