/*
 * Parameters for mtop.taobao.wireless.amp2.im.message.recall version 1.0, held as a private-field
 * bean with a getter and setter for each value. It names a single message through msgId, where the
 * delete request takes msgIds, and NEED_ECODE and NEED_SESSION both default to true.
 */
package com.taobao.message.im_adapter.ripple_adapter.message.request.revoke_message;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessAmp2ImMessageRecallRequest implements IMTOPDataObject {
    /**
     * API名称
     */
    private String API_NAME = "mtop.taobao.wireless.amp2.im.message.recall";
    /**
     * 版本号
     */
    private String VERSION = "1.0";
    /**
     * 是否需要ecode
     */
    private boolean NEED_ECODE = true;
    /**
     * 是否需要session
     */
    private boolean NEED_SESSION = true;
    /**
     * accessKey and accessSecret are plain strings copied in by their setters. This class builds
     * no signature or other value from them.
     */
    private String accessKey = null;
    /**
     * Holds one message id. It stays null until setMsgId is called, and nothing here rejects an
     * empty or null id.
     */
    private String msgId = null;
    private String sdkVersion = null;
    private String accessSecret = null;
    /**
     * cid, like the other string fields, starts null and is stored exactly as given, with no
     * trimming or validation.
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

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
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
