/*
 * Holds the parameters of a call that sends messages into a conversation: the API name and
 * version, two flags and six string values, each with a plain getter and setter. No method here
 * packs the fields into a request map, and all six values start as null, so the caller sets each
 * one needed before the object is passed on.
 */
package com.taobao.message.adapter.imba.message.sendmsg;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessAmpImbaMessageMsgidsSendRequest implements IMTOPDataObject{
    private String API_NAME = "mtop.taobao.wireless.amp.imba.message.msgids.send";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    private String accessKey = null;
    private String conversationId = null;
    private String entityType = null;
    /**
     * messages is one String, so several messages travel in whatever encoded form the caller
     * builds; the matching response returns a list of ClientIdToMsgId entries.
     */
    private String messages = null;
    /**
     * sdkVersion is held apart from VERSION, which the request classes that build maps send as
     * apiVersion; sdkVersion's value is left entirely to the caller.
     */
    private String sdkVersion = null;
    private String accessToken = null;

    public MtopTaobaoWirelessAmpImbaMessageMsgidsSendRequest() {
    }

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

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getMessages() {
        return messages;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
