/*
 * Request object for the conversation-by-id API. It carries the API name and version, two boolean
 * flags set to true, and four string parameters that default to null. Each field has a plain
 * getter and setter, and no method checks or transforms any value.
 */
package com.taobao.message.im_adapter.ripple_adapter.conversation.request.byconvid;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessAmp2ImConversationGetConversationByIdRequest implements IMTOPDataObject {
    /**
     * API name, version and the two flags have defaults here. Callers usually set only the string
     * parameters below.
     */
    private String API_NAME = "mtop.taobao.wireless.amp2.im.conversation.getConversationById";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;

    /**
     * All conversation ids travel as this one String; its format is set by whoever calls the
     * setter.
     */
    private String conversationIds = null;

    private String accessKey = null;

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
