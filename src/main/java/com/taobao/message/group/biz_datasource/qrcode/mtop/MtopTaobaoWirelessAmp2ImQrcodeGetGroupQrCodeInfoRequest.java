/*
 * Describes one MTOP call for a group's QR code info, keyed by group entity id and carrying an
 * access key and secret. The API name, version and flags have getters only, and the three inputs
 * stay null until set.
 */
package com.taobao.message.group.biz_datasource.qrcode.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request for a group's QR code (its code, key and expiry, or a ready url).
 */
public class MtopTaobaoWirelessAmp2ImQrcodeGetGroupQrCodeInfoRequest implements IMTOPDataObject {

    /**
     * Private and not final, but with no setters, so each request reports this name and version
     * 1.0.
     */
    private String API_NAME = "mtop.taobao.wireless.amp2.im.qrcode.getGroupQrCodeInfo";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    private String groupEntityId = null;
    /**
     * accessKey and accessSecret are plain request fields beside groupEntityId, each set through
     * its own setter.
     */
    private String accessKey = null;
    private String accessSecret = null;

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

    public String getGroupEntityId() {
        return groupEntityId;
    }

    public void setGroupEntityId(String groupEntityId) {
        this.groupEntityId = groupEntityId;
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
