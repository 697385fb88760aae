/*
 * Wraps one list of messages in a serializable object; the public field holds the caller's list
 * reference as passed.
 */
package com.taobao.message.datasdk.ripple.datasource.model;

import com.taobao.message.service.inter.message.model.Message;

import java.io.Serializable;
import java.util.List;

public class LocalMessageSaveData implements Serializable {
    public List<Message> messages;

    public LocalMessageSaveData(List<Message> messages) {
        this.messages = messages;
    }
}
