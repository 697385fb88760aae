/*
 * A plain holder for an outgoing message payload, filled from a Message by MessageSendConverter.
 */
package com.taobao.message.ripple.base.util;

import java.util.Map;

/**
 * Description : MsgSend用于发送消息
 */
public class MessageSend {

    public String templateData;
    public String templateId;
    /**
     * Holds the client id taken from the message code; SaveMsgIdToMessage later matches server
     * replies on this value.
     */
    public String bizUnique;
    public Map<String, Object> ext;

    public MessageSend() {
    }

    public MessageSend(String templateData, String templateId, String bizUnique, Map<String, Object> ext) {
        this.templateData = templateData;
        this.templateId = templateId;
        this.bizUnique = bizUnique;
        this.ext = ext;
    }
}
