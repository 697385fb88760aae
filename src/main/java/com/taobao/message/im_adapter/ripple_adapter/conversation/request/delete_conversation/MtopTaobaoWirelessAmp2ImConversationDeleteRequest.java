/*
 * Carries the conversation-delete call: callers fill cids plus the access key, secret and SDK
 * version, and the call's fixed identity is read back through getAPI_NAME and getVERSION.
 */
package com.taobao.message.im_adapter.ripple_adapter.conversation.request.delete_conversation;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request body for the mtop call: API_NAME, VERSION, NEED_ECODE and NEED_SESSION name the call, the
 * other fields are sent as its parameters and stay null until set.
 */
public class MtopTaobaoWirelessAmp2ImConversationDeleteRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.wireless.amp2.im.conversation.delete";

    private String VERSION = "1.0";

    /**
     * NEED_ECODE and NEED_SESSION have neither getters nor setters here, unlike API_NAME and
     * VERSION, so they stay true for every instance.
     */
    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;

    /**
     * cids is a single String rather than a list, so whatever the call deletes is named in one
     * value that the caller builds.
     */
    private String cids = null;

    private String accessKey = null;

    private String sdkVersion = null;

    private String accessSecret = null;

    public String getCids() {
        return cids;
    }

    public void setCids(String cids) {
        this.cids = cids;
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

    public String getAPI_NAME() {
        return API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }
}
