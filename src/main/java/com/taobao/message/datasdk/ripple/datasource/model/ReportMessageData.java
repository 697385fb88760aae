/*
 * Holds one event's type, optional name and messages, all fixed at construction with no setters.
 */
package com.taobao.message.datasdk.ripple.datasource.model;

import com.taobao.message.service.inter.message.model.Message;

import java.util.List;

/**
 * Messages to report as one event: the event type and name, and the messages.
 */
public class ReportMessageData {
    private String type;
    private String name;
    private List<Message> messages;

    /**
     * Delegates with a null name, so getName() returns null for objects built this way.
     */
    public ReportMessageData(String type, List<Message> messages) {
        this(type, null, messages);
    }

    /**
     * Stores the list reference as given; changes to the caller's list show up here.
     */
    public ReportMessageData(String type, String name, List<Message> messages) {
        this.type = type;
        this.name = name;
        this.messages = messages;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public List<Message> getMessages() {
        return messages;
    }
}
