/*
 * Data object for the event-submit request. The API name, version and the ECODE and SESSION flags
 * are fields with default values that setters can change per instance. BaseEventService fills
 * eventStr with the JSON-serialized EventParam and sets the access key and secret on each request
 * before building the remote call.
 */
package com.taobao.message.service.base.event.req;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopComTaobaoWirelessAmp2MessageboxEventSubmitRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.com.taobao.wireless.amp2.messagebox.event.submit";
    private String VERSION = "1.0";
    /**
     * Both flags default to true and are never changed by BaseEventService.
     */
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    //json
    private String eventStr = null;
    private String accessKey = null;
    private String accessSecret = null;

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

    public String getEventStr() {
        return eventStr;
    }

    public void setEventStr(String eventStr) {
        this.eventStr = eventStr;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getAccessSecret() {
        return accessSecret;
    }

    public void setAccessSecret(String accessSecret) {
        this.accessSecret = accessSecret;
    }
}
