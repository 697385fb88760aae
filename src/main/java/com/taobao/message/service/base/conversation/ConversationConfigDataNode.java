/*
 * Chain node that runs a list of conversations through a ConversationSpecialSummaryProvider built
 * from the configured user id and nick, then hands the list to the subscriber. When the provider
 * accepts the list, its callback drives the subscriber. Otherwise the list is emitted unchanged
 * and the subscriber is completed at once.
 */
package com.taobao.message.service.base.conversation;

import com.taobao.message.biz.viewmap.ConversationSpecialSummaryProvider;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.node.viewstub.AbstractConversationViewStubConfigNode;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

public class ConversationConfigDataNode extends AbstractConversationViewStubConfigNode<List<Conversation>, List<Conversation>> {

    private String mUserId;
    private String mUserNick;

    public ConversationConfigDataNode(IdentifierSupport identifierSupport, String userId, String userNick) {
        super(identifierSupport);
        this.mUserId = userId;
        this.mUserNick = userNick;
    }

    @Override
    public void handle(List<Conversation> conversationList, Map<String, Object> filter, final Subscriber<? super List<Conversation>> subscriber) {

        // A new provider is created for every handle call, so no provider state carries over
        // between lists.
        ConversationSpecialSummaryProvider conversationSummaryProvider = new ConversationSpecialSummaryProvider(mUserId, mUserNick);
        // The return value tells whether the provider took over delivery through this callback.
        boolean handle = conversationSummaryProvider.handle(conversationList, new DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> conversationList) {
                subscriber.onNext(conversationList);
            }

            @Override
            public void onComplete() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(String errorCode, String errorMessage, Object errorData) {
                // A provider error completes the subscriber without emitting a list.
                subscriber.onCompleted();
            }
        });

        // When the provider declines, nothing would otherwise reach the subscriber, so the
        // original list is passed on and the stream is closed here.
        if (!handle) {
            subscriber.onNext(conversationList);
            subscriber.onCompleted();
        }

    }
}
