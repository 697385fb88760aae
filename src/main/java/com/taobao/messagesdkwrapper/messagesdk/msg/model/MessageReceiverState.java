package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Receive state of one message for its receivers, as the native engine reports it.
 */
@Keep
public class MessageReceiverState implements Serializable {

    private ReceiverCount unread = new ReceiverCount();

    /**
     * How many of the message's receivers have not read it yet.
     */
    public ReceiverCount getUnread() {
        return unread;
    }

    public void setUnread(ReceiverCount unread) {
        this.unread = unread;
    }

    @Keep
    public static class ReceiverCount implements Serializable {
        private int count;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
