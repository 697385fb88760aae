/*
 * Holds the parameters for one call to the API named in API_NAME, version 1.0, as a mutable bean.
 * It has three string parameters plus the routing fields API_NAME, VERSION and the ecode and
 * session flags, each with a plain getter and setter. Nothing is checked, so any value left unset
 * stays at its default.
 */
package com.taobao.message.business.mtop.compat;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * app--->mtop
 * API: mtop.com.taobao.wireless.amp2.transformcode
 * VERSION: 1.0
 * Need ecode: 需要
 * Need session: 需要
 */
public class MtopComTaobaoWirelessAmp2TransformcodeRequest implements IMTOPDataObject {
    /**
     * API_NAME and VERSION are instance fields with setters, so a caller can point this one object
     * at another API or version without affecting other instances.
     */
    private String API_NAME = "mtop.com.taobao.wireless.amp2.transformcode";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * cCodes, accessKey and accessSecret start as null and stay null until their setters are
     * called.
     */
    private String cCodes = null;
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

    public String getCCodes() { return cCodes; }

    public void setCCodes(String cCodes) { this.cCodes = cCodes; }

    public String getAccessKey() { return accessKey; }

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
