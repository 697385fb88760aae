/*
 * Data object for one mtop call that reports how a server-requested log upload went. The getters
 * expose a fixed API name and version, and flags saying the call needs a session but no ecode. The
 * caller sets eventType and notifyId before the call is sent.
 */
package com.taobao.taobao.message.monitor.core.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Tells the server how a requested log upload went (its event type) for the notify id it gave.
 */
public class MtopTaobaoWirelessCcpServiceLogUploadNotifyServiceRequest implements IMTOPDataObject {

    /**
     * These are private and have no setters, so every instance carries the same API name, version
     * and flags.
     */
    private String API_NAME = "mtop.taobao.wireless.ccp.service.log.upload.notify.service";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    private String eventType;
    private String notifyId;

    public String getAPI_NAME() {
        return API_NAME;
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

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }
}
