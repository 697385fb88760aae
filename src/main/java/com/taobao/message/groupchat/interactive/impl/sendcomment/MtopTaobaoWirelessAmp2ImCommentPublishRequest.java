/*
 * Parameters of the comment publish call: credentials, the message being commented on, the comment
 * text, the conversation and a target id.
 */
package com.taobao.message.groupchat.interactive.impl.sendcomment;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request to publish a comment on a message of a conversation.
 */
public class MtopTaobaoWirelessAmp2ImCommentPublishRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.taobao.wireless.amp2.im.comment.publish";
    private String VERSION = "1.0";
    /**
     * A login session is required for publishing, and an ecode is not.
     */
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    /**
     * All parameters start null and have only setters, so a value stays null unless a caller sets
     * it.
     */
    private String accessKey = null;
    private String accessSecret = null;
    private String msgId = null;
    private String content = null;
    private String sessionViewId = null;
    private String targetId = null;

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setAccessSecret(String accessSecret) {
        this.accessSecret = accessSecret;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSessionViewId(String sessionViewId) {
        this.sessionViewId = sessionViewId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
