package com.taobao.message.datasdk.facade.dataCompose.callbackhandle;

import com.taobao.message.datasdk.facade.inter.impl.ConvFilterDataCallback;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.List;
import java.util.Map;

/**
 * Hands the conversations of a conversation list result (found by the func) on through
 * ConvFilterDataCallback, which drops those not newer than the clear time of the account and
 * channel; errors and the end pass on as they are.
 */
public class ConversationDataCallbackHandle<T> implements DataCallback<T> {

    private final DataCallback<List<Conversation>> filterCallback;
    private final ListConversationFunc func;

    @SuppressWarnings("unchecked")
    public ConversationDataCallbackHandle(String identifier, String channelType, Map<String, Object> bizParam,
                                          DataCallback<T> callback, ListConversationFunc func) {
        this.filterCallback = new ConvFilterDataCallback(identifier, (DataCallback<List<Conversation>>) callback);
        this.func = func;
    }

    @Override
    public void onData(T data) {
        filterCallback.onData(func.apply(data));
    }

    @Override
    public void onError(String code, String msg, Object extra) {
        filterCallback.onError(code, msg, extra);
    }

    @Override
    public void onComplete() {
        filterCallback.onComplete();
    }
}
