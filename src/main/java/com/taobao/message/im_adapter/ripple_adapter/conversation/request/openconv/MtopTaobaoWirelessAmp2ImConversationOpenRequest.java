/*
 * Parameter object for the conversation-open call, with the same fields as the get-by-target
 * request; its response carries one unparsed conversation string in result rather than a list.
 */
package com.taobao.message.im_adapter.ripple_adapter.conversation.request.openconv;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request body for the mtop call: API_NAME, VERSION, NEED_ECODE and NEED_SESSION name the call, the
 * other fields are sent as its parameters and stay null until set.
 */
public class MtopTaobaoWirelessAmp2ImConversationOpenRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.wireless.amp2.im.conversation.open";

    private String VERSION = "1.0";

    /**
     * NEED_ECODE and NEED_SESSION start true and have no accessors in this class, so they hold for
     * every instance.
     */
    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;

    /**
     * cvsType, entityType and target stay null until set, and nothing here checks that they were
     * set before the call is made.
     */
    private String cvsType = null;

    private String entityType = null;

    private String target = null;

    private String accessKey = null;

    private String sdkVersion = null;

    private String accessSecret = null;

    public String getCvsType() {
        return cvsType;
    }

    public void setCvsType(String cvsType) {
        this.cvsType = cvsType;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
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

    /**
     * The call's name and version are fixed when the object is created and can only be read.
     */
    public String getAPI_NAME() {
        return API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }
}
