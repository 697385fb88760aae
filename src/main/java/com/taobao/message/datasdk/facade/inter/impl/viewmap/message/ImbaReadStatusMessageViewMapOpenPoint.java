package com.taobao.message.datasdk.facade.inter.impl.viewmap.message;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.all.ConversationCacheManager;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.IMessageViewMapOpenPoint;
import com.taobao.message.datasdk.facade.openpoint.UserContext;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sets each message's self state (0 or 1) by comparing its send time with the read offset of its
 * conversation.
 */
public class ImbaReadStatusMessageViewMapOpenPoint implements IMessageViewMapOpenPoint {

    private String identifier;

    private String type;

    public ImbaReadStatusMessageViewMapOpenPoint(String identifier, String type){
        this.identifier = identifier;
        this.type = type;
    }

    @Override
    public boolean handle(final List<Message> messageList, Map<String,Object> params, final DataCallback<List<Message>> dataCallback) {
        if (CollectionUtil.isEmpty(messageList)) {
            return false;
        }


        // On the report path, the conversation comes from params and everything is resolved
        // synchronously. The cache lookup below runs only if the cast value is null.
        if (ValueUtil.getBoolean(params, "loadMessageReport") && params.get("conversation") != null) {
            Conversation conversation = (Conversation) params.get("conversation");
            // report 的时候不回去异步查询，直接同步裸状态更新
            if (conversation == null) {
                conversation = ConversationCacheManager.getInstance(identifier).getConversation(messageList.get(0).getConversationCode());
            }
            dealMessageReadStatus(messageList, conversation);

            if (dataCallback != null) {
                dataCallback.onData(messageList);
                dataCallback.onComplete();
            }
        } else {
            // Messages whose conversation is in the cache are resolved now, and the rest are
            // fetched in one batch by conversation code.
            List<String> conversationCodes = new ArrayList<String>();
            for (Message message : messageList) {
                Conversation conversation = ConversationCacheManager.getInstance(identifier).getConversation(message.getConversationCode());
                if (conversation != null) {
                    // The whole list is resolved against this conversation, not just the current
                    // message. Messages from other conversations are compared with its read offset
                    // too, and once a message reaches state 1 it is never changed back.
                    dealMessageReadStatus(messageList, conversation);
                } else {
                    conversationCodes.add(message.getConversationCode());
                }
            }

            // Unlike the other paths, this one does not null-check dataCallback before calling it.
            if (conversationCodes.size() == 0) {
                dataCallback.onData(messageList);
                dataCallback.onComplete();
            } else {
                Map<String, Object> param = new HashMap<>();
                param.put("needComposeData", true);
                GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, type).getConversationService().listConversationByCCodes(conversationCodes, param, new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<Conversation>>() {

                    @Override
                    public void onData(List<Conversation> result) {
                        // Messages whose code is missing from the result get a null conversation,
                        // and setReadStatus leaves them unchanged.
                        if (result != null && !CollectionUtil.isEmpty(result)) {
                            Map<String, Conversation> conversationMap = new HashMap<>();
                            for (Conversation conversation : result) {
                                conversationMap.put(conversation.getConversationCode(), conversation);
                            }

                            for (Message message : messageList) {
                                Conversation conversation = conversationMap.get(message.getConversationCode());
                                setReadStatus(conversation, message);
                            }
                        }
                        if (dataCallback != null) {
                            dataCallback.onData(messageList);
                        }


                    }

                    @Override
                    public void onComplete() {
                        if (dataCallback != null) {
                            dataCallback.onComplete();
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object errorObj) {
                        if (dataCallback!=null) {
                            // In debug builds the error goes to the caller. Otherwise it is only
                            // logged, and the unchanged list is delivered as a success.
                            if (Env.isDebug()){
                                dataCallback.onError(errorCode, errorMsg, errorObj);
                            }else {
                                MessageLog.e("ImbaReadStatusViewMap"," "+errorCode+" "+errorMsg+" "+errorObj );
                                dataCallback.onData(messageList);
                                dataCallback.onComplete();
                            }
                        }
                    }
                });
            }
        }
        return true;
    }

    private void dealMessageReadStatus(List<Message> messageList, Conversation conversation) {

        if (conversation == null) {
            return;
        }
        for (Message message : messageList) {
            if (conversation.getConversationContent() == null){
                continue;
            }
            setReadStatus(conversation,message);
        }
    }

    private void setReadStatus(Conversation conversation, Message message) {
        if (conversation ==null || conversation.getConversationContent() == null){
            return;
        }
        // State 1 is treated as final and is never downgraded.
        if (message.getSelfState() == 1) {
            return;
        }
        // A message sent after the read offset time is unread (0). A message sent at or before it
        // is read (1).
        if (message.getSendTime() > conversation.getConversationContent().getReadOffsetTime()) {
            message.setSelfState(0);
        } else {
            message.setSelfState(1);
        }
    }

    @Override
    public void onInitContext(UserContext userContext) {


    }
}
