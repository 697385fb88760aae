/*
 * Pipeline node that runs a conversation list through a special-summary step built from the
 * current user id and nick, then passes the result to the subscriber. When the step declines the
 * list, the list is forwarded unchanged and the stream is completed. Otherwise the step's callback
 * results are relayed.
 */
package com.taobao.message.datasdk.facade.inter.impl.all;

import com.taobao.message.datasdk.facade.inter.impl.viewmap.AbstractConversationViewMapConfigNode;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.conv.ConversationSpecialSummaryImpl;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.tools.support.IdentifierSupport;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.List;
import java.util.Map;

/**
 * 拼装会话真实会话数据
 */

public class ConversationConfigDataNode extends AbstractConversationViewMapConfigNode<List<Conversation>, List<Conversation>> {


    /**
     * User nick and id are held for the node's lifetime and handed to each new summary step.
     */
    private String mUserNick;
    private String mUserId;

    public ConversationConfigDataNode(IdentifierSupport identifierSupport, String userId, String userNick) {
        super(identifierSupport);
        mUserId = userId;
        mUserNick = userNick;

    }
    @Override
    public void handle(List<Conversation> data, Map<String, Object> params, final Subscriber<? super List<Conversation>> subscriber) {
        // A fresh summary helper is created for every call, so no state carries over between
        // lists.
        ConversationSpecialSummaryImpl conversationSpecialSummary = new ConversationSpecialSummaryImpl(mUserId, mUserNick);
        // The boolean result decides the path: true means the helper will report through this
        // callback, false means it did nothing with the list.
        if(!conversationSpecialSummary.handle(data, new DataCallback<List<Conversation>>() {
            @Override
            public void onComplete() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(String s, String s1, Object o) {
                // An error is passed downstream as plain completion, without any data and without
                // the error details.
                subscriber.onCompleted();
            }

            @Override
            public void onData(List<Conversation> data) {
                subscriber.onNext(data);
            }
        })){
            // Fallback path: the original list goes out as-is, followed by completion.
            subscriber.onNext(data);
            subscriber.onCompleted();
        }
    }
}
