/*
 * Holds the parameters for the event-submit API call, version 1.0, as a mutable bean. It has the
 * API name, the version, the ecode and session flags, and the parameters eventStr, accessKey and
 * accessSecret. Each field has a plain getter and setter with no checks.
 */
package com.taobao.message.business.mtop.eventsubmit;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopComTaobaoWirelessAmp2EventSubmitRequest implements IMTOPDataObject {

    /**
     * Both flags default to true and, like the name and version, can be overridden on one instance
     * through the setters.
     */
    private String API_NAME = "mtop.com.taobao.wireless.amp2.event.submit";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    /**
     * The three parameter strings default to null, and nothing in this class fills or validates
     * them.
     */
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
