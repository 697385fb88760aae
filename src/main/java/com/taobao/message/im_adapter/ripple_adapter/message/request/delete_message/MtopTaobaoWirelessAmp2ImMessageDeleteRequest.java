/*
 * Carries the parameters of a delete call to mtop.taobao.wireless.amp2.im.message.delete version
 * 1.0 as a plain bean. Each value sits in a private field behind a getter and setter, including
 * the API name and version, so each can be replaced per instance. Nothing here checks that msgIds,
 * cid or the access fields are filled.
 */
package com.taobao.message.im_adapter.ripple_adapter.message.request.delete_message;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Unlike the send, recall, read-confirm and getMessage requests in this document, NEED_ECODE and
 * NEED_SESSION both start as false here.
 */
public class MtopTaobaoWirelessAmp2ImMessageDeleteRequest implements IMTOPDataObject {
    /**
     * API名称
     */
    private String API_NAME = "mtop.taobao.wireless.amp2.im.message.delete";
    /**
     * 版本号
     */
    private String VERSION = "1.0";
    /**
     * 是否需要ecode
     */
    private boolean NEED_ECODE = false;
    /**
     * 是否需要session
     */
    private boolean NEED_SESSION = false;
    /**
     * All ids for one delete travel in this single String. This class never splits or joins it,
     * and it stays null until setMsgIds is called.
     */
    private String msgIds = null;
    private String accessKey = null;
    private String sdkVersion = null;
    private String accessSecret = null;
    /**
     * cid starts null and is stored exactly as given, with no trimming or validation.
     */
    private String cid = null;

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

    public String getMsgIds() {
        return msgIds;
    }

    public void setMsgIds(String msgIds) {
        this.msgIds = msgIds;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getAccessSecret() {
        return accessSecret;
    }

    public void setAccessSecret(String accessSecret) {
        this.accessSecret = accessSecret;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
