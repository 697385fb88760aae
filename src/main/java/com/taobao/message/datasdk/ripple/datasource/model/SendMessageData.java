/*
 * Immutable pair of messages and extInfo, both fixed at construction with no setters.
 */
package com.taobao.message.datasdk.ripple.datasource.model;

import com.taobao.message.service.inter.message.model.Message;

import java.util.List;
import java.util.Map;

/**
 * Messages to send, with the caller's extInfo, as the send chain's input.
 */
public class SendMessageData {
    private List<Message> messages;
    private Map<String, Object> extInfo;

    /**
     * Stores both references as given, with no copying; a null argument stays null.
     */
    public SendMessageData(List<Message> messages, Map<String, Object> extInfo) {
        this.messages = messages;
        this.extInfo = extInfo;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public Map<String, Object> getExtInfo() {
        return extInfo;
    }
}
