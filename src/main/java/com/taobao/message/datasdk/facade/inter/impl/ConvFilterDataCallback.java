/*
 * Wraps a conversation-list callback and drops conversations that are not newer than a stored
 * clear time. For each conversation, the clear time is looked up in TimeFilterStore by the
 * wrapper's identifier and the conversation's channel type; only conversations ordered strictly
 * after it are passed on. Completion and errors are forwarded unchanged, and a null inner callback
 * is tolerated.
 */
package com.taobao.message.datasdk.facade.inter.impl;

import com.taobao.message.datasdk.facade.dataCompose.TimeFilterStore;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ConvFilterDataCallback implements DataCallback<List<Conversation>>{
    private static final String TAG = "ConvFilterDataCallback";
    private final DataCallback<List<Conversation>> callback;
    /**
     * Key used together with the channel type to find the clear time in TimeFilterStore.
     */
    private final String identifier;

    public ConvFilterDataCallback(String identifier, DataCallback<List<Conversation>> callback){
        this.identifier = identifier;
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        if(callback != null){
            callback.onComplete();
        }
    }

    @Override
    public void onError(String errorCode, String errorMsg, Object postData) {
        if(callback != null){
            callback.onError(errorCode, errorMsg, postData);
        }
    }

    @Override
    public void onData(List<Conversation> data) {
        List<Conversation> result = new ArrayList<>();
        // data must be non-null, since it is iterated directly.
        for(Conversation conversation : data){
            // Strictly greater: with a clear time of 1000, order time 1000 is dropped and 1001 is
            // kept.
            if(conversation.getOrderTime() > TimeFilterStore.getClearTime(identifier,conversation.getChannelType())){
                result.add(conversation);
            }
        }
        // Logs kept versus received counts only when at least one conversation was dropped.
        if(result.size() != data.size()){
            MessageLog.e(TAG,"Conversation|skip|conv|"+result.size()+"|"+data.size());
        }
        if(callback != null){
            callback.onData(result);
        }
    }
}
