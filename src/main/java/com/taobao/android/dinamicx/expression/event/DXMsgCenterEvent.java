/*
 * Message-center event built from an event id; its setters take a message type, a fastjson payload
 * and a message id.
 */
package com.taobao.android.dinamicx.expression.event;

import com.alibaba.fastjson.JSONObject;

public class DXMsgCenterEvent extends DXEvent {

    public DXMsgCenterEvent(long eventId) {
        super(eventId);
    }

    public void setMessageType(String messageType) {
    }

    public void setPayload(JSONObject payload) {
    }

    public void setMessageId(String messageId) {
    }
}
