/*
 * Wraps one page of messages with a flag for further pages. The one-argument constructor leaves
 * hasMore at its default of true.
 */
package com.taobao.message.service.inter.message;

import com.taobao.message.service.inter.message.model.Message;

import java.util.List;

public class ListMessageResult {

    public ListMessageResult(List<Message> messages) {
        this.messages = messages;
    }

    public ListMessageResult(List<Message> messages, boolean hasMore) {
        this.messages = messages;
        this.hasMore = hasMore;
    }

    public boolean hasMore = true;
    public List<Message> messages;

}
