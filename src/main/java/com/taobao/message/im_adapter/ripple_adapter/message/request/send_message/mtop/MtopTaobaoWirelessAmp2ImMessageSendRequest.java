/*
 * Parameters for mtop.taobao.wireless.amp2.im.message.send version 1.0, held as a private-field
 * bean. The target is given by entityType and entityId, the payload by messages and the business
 * tag by bizType, each through its own setter. NEED_ECODE and NEED_SESSION default to true, and
 * the API name and version can be overwritten per instance. No field is checked or derived here;
 * each starts null and holds exactly what the last setter call put in it.
 */
package com.taobao.message.im_adapter.ripple_adapter.message.request.send_message.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 发送消息
 */

public class MtopTaobaoWirelessAmp2ImMessageSendRequest implements IMTOPDataObject {
    /**
     * API名称
     */
    private String API_NAME = "mtop.taobao.wireless.amp2.im.message.send";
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
    private String accessKey = null;
    /**
     * entityType and entityId are set separately, and nothing here keeps them consistent, so a
     * caller changing the target must update both.
     */
    private String entityType = null;
    /**
     * 标明消息归属的业务类型
     */
    private String bizType = null;
    /**
     * 消息内容
     */
    private String messages = null;
    private String entityId = null;
    /**
     * sdkVersion, accessKey and accessSecret are plain strings copied in by their setters. This
     * class builds no signature or other value from them.
     */
    private String sdkVersion = null;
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

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getMessages() {
        return messages;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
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
}
