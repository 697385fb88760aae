/*
 * Holds a list of messages and a list of results of type T, both private with getters and setters.
 */
package com.taobao.message.datasdk.ripple.datasource.model;

import com.taobao.message.service.inter.message.model.Message;

import java.util.List;

public class RevokeMessageData<T> {
    private List<Message> messages;
    private List<T> revokeResult;

    public RevokeMessageData(){

    }

    /**
     * Copies only the messages reference from data, so both objects share one message list.
     * revokeResult starts null on the new instance.
     */
    public RevokeMessageData(RevokeMessageData data){
        this.messages = data.messages;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public List<T> getRevokeResult() {
        return revokeResult;
    }

    public void setRevokeResult(List<T> revokeResult) {
        this.revokeResult = revokeResult;
    }

    @Override
    public String toString() {
        // Prints both lists, messages first.
        return "RevokeMessageData{" +
                "messages=" + messages +
                ", revokeResult=" + revokeResult +
                '}';
    }
}
