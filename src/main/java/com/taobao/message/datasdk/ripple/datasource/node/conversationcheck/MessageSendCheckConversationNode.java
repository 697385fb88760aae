/*
 * Prepares messages for sending by resolving each message's conversation and writing its
 * conversation code onto the message. handle collects the messages' ConversationIdentifiers and
 * fetches their conversations through chain 101 with REMOTE_WHILE_LACK_LOCAL. Hidden conversations
 * are revealed through the inherited updateConvStatus. onComplete then sets the convCode of each
 * message whose conversation was found and emits the same message list. A fetch error becomes
 * onError instead of an emission.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationcheck;

import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.kit.chain.CurrentThreadScheduler;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.fulllink.FullLinkConstant;
import com.taobao.message.datasdk.ripple.datasource.ConversationDataSource;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.datasdk.ripple.datasource.model.GetConversationData;
import com.taobao.message.datasdk.ripple.datasource.model.SendMessageData;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发送消息前检查消息的会话，并给消息设置会话ccode
 *
 */

public class MessageSendCheckConversationNode extends AbstractCheckConversationNode<SendMessageData, List<Message>>{

    private ConversationDataSource conversationDataSource;

    public MessageSendCheckConversationNode(IdentifierSupport identifierSupport, ConversationDataSource conversationDataSource, ChainExecutor chainExecutor) {
        super(identifierSupport, chainExecutor);
        this.conversationDataSource = conversationDataSource;
    }

    @Override
    public void handle(final SendMessageData param, final Map<String,Object> bizCtx, final Subscriber<? super List<Message>> subscriber) {
        // A message without an identifier throws in debug builds; in other builds it is left out
        // of the fetch and later finds no conversation.
        List<ConversationIdentifier> conversationIdentifiers = new ArrayList<>();
        for(Message message : param.getMessages()){
            ConversationIdentifier conversationIdentifier = message.getConversationIdentifier();
            if(conversationIdentifier != null){
                conversationIdentifiers.add(conversationIdentifier);
            }else if(Env.isDebug()){
                throw new RippleRuntimeException("2000", " convTarget is null", message);
            }
        }

        // If no message has an identifier, nothing is fetched and the messages are emitted with
        // their old convCode, as a message whose conversation is not found is below.
        if(!CollectionUtil.isEmpty(conversationIdentifiers)){
            //获取会话，needComposeData 为 false ,不做会话拼装
            Map<String,Object> map = new HashMap<>();
            //透传extInfo内容
            if (param.getExtInfo() != null) {
                // The caller's extInfo is copied first, so the needComposeData false set next
                // overrides any caller value under that key.
                map.putAll(param.getExtInfo());
            }
            map.put("needComposeData",false);
            GetConversationData getConversationData = new GetConversationData(conversationIdentifiers, FetchStrategy.REMOTE_WHILE_LACK_LOCAL, null, map);
            chainExecutor.execute(101, getConversationData, bizCtx, new DataCallback<Result<List<Conversation>>>() {
                // Collects conversations from every onData call, keyed by identifier, for use in
                // onComplete; a later conversation with the same identifier replaces the earlier
                // one.
                Map<ConversationIdentifier,Conversation> conversationMap = new HashMap<>();
                @Override
                public void onData(Result<List<Conversation>> data) {
                    // A null result or a null data list adds nothing, so onComplete then finds no
                    // conversation for those messages.
                    if(data == null || data.getData() == null){
                        return;
                    }
                    //恢复被隐藏的会话
                    updateConvStatus(data.getData(),bizCtx);
                    for(Conversation conversation : data.getData()){
                        conversationMap.put(conversation.getConversationIdentifier(),conversation);
                    }
                }

                @Override
                public void onComplete() {
                    // Walks the input messages, not the fetched conversations, so the emitted list
                    // has the same messages in the same order as the input.
                    for(Message message : param.getMessages()){
                        //会话不存在时，不给消息设置ccode
                        Conversation conversation = conversationMap.get(message.getConversationIdentifier());
                        // A missing conversation throws in debug builds, which ends the callback
                        // before onNext. In other builds the message keeps its old convCode and
                        // the loop goes on.
                        if (conversation == null){
                            if(Env.isDebug()){
                                throw new RippleRuntimeException("2000", " conv is not exist", message);
                            }
                            MessageLog.e("RippleSDK.MessageLink.","MessageSendCheckConv conv is not exist");
                            continue;
                        }
                        //设置ccode
                        message.setConvCode(new ConversationCode(conversation.getConvCode().getCode()));
                    }
                    subscriber.onNext(param.getMessages());
                    subscriber.onCompleted();
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    // The error code is wrapped by FullLinkConstant.wrapCode and the data object
                    // is passed along; this node emits no onNext after an error.
                    subscriber.onError(new RippleRuntimeException(FullLinkConstant.wrapCode(errorCode), errorMsg, data));
                }
            },new CurrentThreadScheduler());
        }else{
            subscriber.onNext(param.getMessages());
            subscriber.onCompleted();
        }
    }
}
