/*
 * Holds the parameters of a call that deletes messages by id: the API name and version, two flags,
 * and four string values, each exposed through a plain getter and setter. Unlike the list requests
 * in this package tree, it has no method that packs the fields into a request map. Its key and
 * token start as null rather than being read from Env, so callers must set every value they need
 * before the object is handed on.
 */
package com.taobao.message.adapter.imba.message.deletemsg;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessAmpImbaMessageMsgidsDelRequest implements IMTOPDataObject{
    private   String API_NAME = "mtop.taobao.wireless.amp.imba.message.msgids.del";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * msgIds is a single String, not a list, so any joining or encoding of several ids into it is
     * left to the caller.
     */
    private String msgIds = null;
    private String accessKey = null;
    private String conversationId = null;
    private String accessToken = null;

    public MtopTaobaoWirelessAmpImbaMessageMsgidsDelRequest() {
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

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
