/*
 * Carries an int type, a fetch type, a list of messages and an isMock flag, all public.
 */
package com.taobao.message.datasdk.ripple.datasource.model;

import com.taobao.message.service.inter.message.FetchType;
import com.taobao.message.service.inter.message.model.Message;

import java.util.List;

public class MessageSetSortedTimeData {
    public int type;
    public FetchType fetchType;
    public List<Message> messages;
    /**
     * Defaults to false. The three-argument constructor keeps that default, and the four-argument
     * one overrides it.
     */
    public boolean isMock = false;

    public MessageSetSortedTimeData(int type,FetchType fetchType,List<Message> messages){
        this.type = type;
        this.fetchType = fetchType;
        this.messages = messages;
    }

    public MessageSetSortedTimeData(int type,FetchType fetchType,List<Message> messages,boolean isMock){
        this.type = type;
        this.fetchType = fetchType;
        this.messages = messages;
        this.isMock = isMock;
    }

    @Override
    public String toString() {
        // The text covers type, fetchType and messages; isMock is not printed.
        return "MessageSetSortedTimeData{" +
                "type=" + type +
                ", fetchType=" + fetchType +
                ", messages=" + messages +
                '}';
    }
}
