/*
 * Pairs a success flag with a list of messages in a serializable holder. Both public fields take
 * the constructor arguments unchanged and may be reassigned later.
 */
package com.taobao.message.datasdk.ripple.datasource.model;

import com.taobao.message.service.inter.message.model.Message;

import java.io.Serializable;
import java.util.List;

public class LocalMessageSaveResult implements Serializable {
    public boolean isSuccess;

    public List<Message> messages;

    public LocalMessageSaveResult(boolean isSuccess, List<Message> messages) {
        this.isSuccess = isSuccess;
        this.messages = messages;
    }
}
