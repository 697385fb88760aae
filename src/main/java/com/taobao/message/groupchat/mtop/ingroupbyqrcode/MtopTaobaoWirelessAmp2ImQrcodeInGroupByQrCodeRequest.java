/*
 * Parameter object for the join-by-QR-code mtop call: the caller sets the QR code key, the inviter
 * id, the group user payload and the access credentials. The API name, version and both flags have
 * getters but no setters, so every instance names the same call.
 */
package com.taobao.message.groupchat.mtop.ingroupbyqrcode;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request to join a group with a scanned QR code key, naming the inviter (the code's creator).
 */
public class MtopTaobaoWirelessAmp2ImQrcodeInGroupByQrCodeRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.taobao.wireless.amp2.im.qrcode.inGroupByQrCode";
    private String VERSION = "1.0";
    /**
     * Unlike the conversation requests in this codebase, which fix NEED_ECODE to true, this call
     * fixes it to false.
     */
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    /**
     * Every parameter field starts null and stays null until its setter is called; nothing here
     * checks that one was set before the request is used.
     */
    private String accessKey = null;
    private String accessSecret = null;
    private String groupUserDTO = null;
    private String qrcodeKey = null;
    private String invitorId = null;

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

    public String getGroupUserDTO() {
        return groupUserDTO;
    }

    public void setGroupUserDTO(String groupUserDTO) {
        this.groupUserDTO = groupUserDTO;
    }

    public String getQrcodeKey() {
        return qrcodeKey;
    }

    public void setQrcodeKey(String qrcodeKey) {
        this.qrcodeKey = qrcodeKey;
    }

    public String getInvitorId() {
        return invitorId;
    }

    public void setInvitorId(String invitorId) {
        this.invitorId = invitorId;
    }
}
