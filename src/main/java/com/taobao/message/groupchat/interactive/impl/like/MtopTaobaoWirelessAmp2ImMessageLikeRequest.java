/*
 * Parameter object for the message like gateway call. It holds the API name and version, the ecode
 * and session flags, and setter-only fields for the credentials, SDK version, message and
 * conversation ids, group, biz and entity type, and the like body.
 */
package com.taobao.message.groupchat.interactive.impl.like;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request to like a message of a conversation: the message, the like body (forkMsg), the conversation, its entity type, group and biz type.
 */
public class MtopTaobaoWirelessAmp2ImMessageLikeRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.taobao.wireless.amp2.im.message.like";
    private String VERSION = "1.0";
    /**
     * The call asks for a login session but not for an ecode.
     */
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    /**
     * Every parameter starts null, and a field whose setter is never called stays null in the
     * request.
     */
    private String accessKey = null;
    private String accessSecret = null;
    private String sdkVersion = null;
    private String bizType = null;
    private String entityType = null;
    private String sessionViewId = null;
    private String forkMsg = null;
    private String groupId = null;
    private String msgId = null;

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setAccessSecret(String accessSecret) {
        this.accessSecret = accessSecret;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public void setSessionViewId(String sessionViewId) {
        this.sessionViewId = sessionViewId;
    }

    public void setForkMsg(String forkMsg) {
        this.forkMsg = forkMsg;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
