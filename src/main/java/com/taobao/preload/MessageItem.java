/*
 * Holds one batch of messages with its preload callback, creation time and position, plus a
 * reference count and a finished flag held in atomics.
 */
package com.taobao.preload;

import com.taobao.message.mp_data_provider_ext.IMessageResPreLoadCallBack;
import com.taobao.message.service.inter.message.model.Message;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class MessageItem {

    private IMessageResPreLoadCallBack callback;
    private List<Message> messages;
    private long createTime;
    private int position;
    private AtomicInteger refCount;
    private AtomicBoolean finished;

    public MessageItem(IMessageResPreLoadCallBack callback, List<Message> messages, long createTime, int position) {
        this.callback = callback;
        // The list is stored by reference, so later changes by the caller show through
        // getMessages.
        this.messages = messages;
        this.createTime = createTime;
        this.position = position;
        refCount = new AtomicInteger(0);
        finished = new AtomicBoolean(false);
    }

    public IMessageResPreLoadCallBack getCallback() {
        return callback;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public long getCreateTime() {
        return createTime;
    }


    /**
     * Atomic increment: starting from 0, two calls leave the count at 2.
     */
    public void retain(){
        refCount.addAndGet(1);
    }

    public boolean isFinished(){
        return finished.get();
    }
    public void setFinished(boolean f){
        finished.set(f);
    }

}
