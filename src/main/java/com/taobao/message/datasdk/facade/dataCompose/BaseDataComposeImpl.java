/*
 * Implements both message and conversation composition. Each list is handed to a view-map config
 * node built with this instance's identifier and channel type, and the node's Subscriber events
 * are relayed to the caller's DataCallback. onNext becomes onData, onCompleted becomes onComplete,
 * and onError becomes onError with an empty code and the throwable's text. In debug environments
 * the error is instead rethrown as a RuntimeException. A new node is built on each call.
 */
package com.taobao.message.datasdk.facade.dataCompose;

import com.taobao.message.datasdk.facade.inter.impl.viewmap.ConversationViewMapConfigNode;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.MessageViewMapConfigNode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.tools.support.IdentifierSupport;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;
import java.util.Map;

public class BaseDataComposeImpl implements IMessageDataCompose, IConversationDataCompose {

    /**
     * Both fields are set once in the constructor and read by the anonymous IdentifierSupport on
     * every call.
     */
    private String identifier;
    private String channelType;

    public BaseDataComposeImpl(String identifier, String channelType) {
        this.identifier = identifier;
        this.channelType = channelType;
    }

    @Override
    public void handleConv(List<Conversation> conversation, Map<String, Object> extInfo,
                           boolean isFirst, final DataCallback<List<Conversation>> callback) {

        // isFirst goes to the node constructor. The IdentifierSupport reads the outer fields when
        // asked rather than holding copies.
        new ConversationViewMapConfigNode(new IdentifierSupport() {
            @Override
            public String getIdentifier() {
                return BaseDataComposeImpl.this.identifier;
            }

            @Override
            public String getType() {
                return BaseDataComposeImpl.this.channelType;
            }
        }, isFirst).handle(conversation, extInfo, new Subscriber<List<Conversation>>() {
            @Override
            public void onCompleted() {
                callback.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if (Env.isDebug()) {
                    // In debug environments the failure surfaces as a thrown RuntimeException, and
                    // the caller's onError is never reached.
                    throw new RuntimeException(e);
                }
                // The error code passed on is always empty. e.toString() carries the exception
                // class name and message.
                callback.onError("", e.toString(), e);

            }

            @Override
            public void onNext(List<Conversation> conversationList) {
                callback.onData(conversationList);
            }
        });
    }

    @Override
    public void handleMsg(List<Message> message, Map<String, Object> extInfo, boolean isDataFromDB,
                          final DataCallback<List<Message>> callback) {

        // isDataFromDB goes to the message node constructor in the same position isFirst takes for
        // conversations.
        new MessageViewMapConfigNode(new IdentifierSupport() {
            @Override
            public String getIdentifier() {
                return BaseDataComposeImpl.this.identifier;
            }

            @Override
            public String getType() {
                return BaseDataComposeImpl.this.channelType;
            }
        }, isDataFromDB).handle(message, extInfo, new Subscriber<List<Message>>() {
            @Override
            public void onCompleted() {
                callback.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if (Env.isDebug()) {
                    throw new RuntimeException(e);
                }
                callback.onError("", e.toString(), e);
            }

            @Override
            public void onNext(List<Message> messageEntityList) {
                // Each list the node emits is passed on as a separate onData call, before
                // onComplete.
                callback.onData(messageEntityList);
            }
        });
    }
}
