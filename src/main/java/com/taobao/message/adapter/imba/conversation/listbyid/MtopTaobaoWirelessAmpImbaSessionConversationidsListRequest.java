/*
 * Holds the parameters for the same conversation-ids list API as
 * QueryImbaConversationListByTargetsRequest, but as a plain bean with getters and setters and no
 * toRequestMap. In this class conversationIds is one string, not a list, so callers must encode
 * the ids into it themselves. The access key and token start as null instead of being read from
 * Env, so callers must set them.
 */
package com.taobao.message.adapter.imba.conversation.listbyid;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessAmpImbaSessionConversationidsListRequest implements IMTOPDataObject {
    /**
     * This API name is identical to the one in QueryImbaConversationListByTargetsRequest, so both
     * classes address the same endpoint.
     */
    private String API_NAME = "mtop.taobao.wireless.amp.imba.session.conversationids.list";
    /**
     *  版本号
     */
    private String VERSION = "1.0";
    /**
     *  是否需要ecode
     */
    private boolean NEED_ECODE = true;
    /**
     *  是否需要session
     */
    private boolean NEED_SESSION = true;
    /**
     *  会话ID
     */
    private String conversationIds = null;
    /**
     * Unlike the other request classes, nothing fills this from Env, so it stays null until
     * setAccessKey is called; the same applies to accessToken.
     */
    private String accessKey = null;
    private String accessToken = null;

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

    public String getConversationIds() {
        return conversationIds;
    }

    public void setConversationIds(String conversationIds) {
        this.conversationIds = conversationIds;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
