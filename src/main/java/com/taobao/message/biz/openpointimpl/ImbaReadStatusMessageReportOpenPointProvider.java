/*
 * Fills in each message's read status by comparing its send time with its conversation's read
 * offset time, then hands the same list on through the callback. When extInfo sets
 * loadMessageReport and carries a conversation, the marking runs at once against that one
 * conversation. Otherwise the conversations for every distinct conversation identifier are listed
 * through the data SDK service, and the marking runs later in the async onData. handle returns
 * false only for an empty list, and returns true on both other paths, including before the async
 * result has arrived.
 */
package com.taobao.message.biz.openpointimpl;

import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageReportOpenPointProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.UnReadInfo;
import com.taobao.message.service.inter.tool.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImbaReadStatusMessageReportOpenPointProvider implements MessageReportOpenPointProvider {

    /**
     * Identifier and type select which DataSDKService instance GlobalContainer returns for the
     * conversation lookup.
     */
    private String identifier;
    private String type;

    public ImbaReadStatusMessageReportOpenPointProvider(String identifier, String type){
        this.identifier = identifier;
        this.type = type;
    }

    @Override
    public boolean handle(List<Message> originList, Map<String, Object> extInfo, DataCallback<List<Message>> callback) {
        if(CollectionUtil.isEmpty(originList)){
            return false;
        }

        // A set, so each conversation is requested once however many of its messages are in the
        // list.
        Set<String> targets = new HashSet<>();
        for(Message message : originList){
            targets.add(message.getConversationIdentifier());
        }

        // Fast path: the caller already holds the conversation, so no lookup is made, and onData
        // and onComplete are both called before returning.
        if(ValueUtil.getBoolean(extInfo, "loadMessageReport") && extInfo.get("conversation") != null){
            Conversation conversation = (Conversation) extInfo.get("conversation");
            dealMessageReadStatus(originList, conversation);
            if(callback != null) {
                callback.onData(originList);
                callback.onComplete();
            }
            return true;
        }

        // Lists conversations with REMOTE_WHILE_LACK_LOCAL; the anonymous callback relays onData,
        // onComplete and onError to the caller's callback.
        GlobalContainer.getInstance().get(DataSDKService.class, identifier, type).getConversationService().listConversationByTargets(new ArrayList<String>(targets), FetchStrategy.REMOTE_WHILE_LACK_LOCAL, null, null, new DataCallback<Result<List<Conversation>>>() {
            @Override
            public void onData(Result<List<Conversation>> data) {
                if(data != null && !CollectionUtil.isEmpty(data.getData())){
                    // Keyed by conversation identifier; if two returned conversations share one,
                    // the later one replaces the earlier.
                    Map<String, Conversation> conversationMap = new HashMap<>();
                    for(Conversation conversation : data.getData()){
                        conversationMap.put(conversation.getConversationIdentifier(), conversation);
                    }
                    Conversation conv;
                    for(Message message : originList){
                        conv = conversationMap.get(message.getConversationIdentifier());
                        // Messages whose conversation was not returned, or has no content, keep
                        // their read info untouched.
                        if(conv != null && conv.getConvContent() != null) {
                            if(message.getUnReadInfo() == null){
                                message.setUnReadInfo(new UnReadInfo());
                            }
                            // A status already at 1 stays 1, so this pass can mark a message read
                            // but never mark it unread again.
                            if(message.getUnReadInfo().getReadStatus() == 1){
                                continue;
                            }
                            // Only a send time strictly later than the offset means unread: send
                            // time 5000 with offset 4000 gives 0, while 4000 or 3000 gives 1.
                            if (message.getSendTime() > conv.getConvContent().getOffsetTime()) {
                                message.getUnReadInfo().setReadStatus(0);
                            } else {
                                message.getUnReadInfo().setReadStatus(1);
                            }
                        }

                    }
                }
                // Called even when the lookup returned nothing, so the caller still receives the
                // list, unchanged in that case.
                if(callback != null) {
                    callback.onData(originList);
                }
            }

            @Override
            public void onComplete() {
                if(callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage, Object throwable) {
                if(callback != null) {
                    callback.onError(errorCode, errorMessage, throwable);
                }
            }
        });
        return true;
    }

    /**
     * Applies the same marking rule as the async path, but against one conversation; if that
     * conversation has no content, no message is touched.
     */
    private void dealMessageReadStatus(List<Message> originList, Conversation conversation){
        for(Message message : originList){
            if(conversation.getConvContent() != null) {
                if(message.getUnReadInfo() == null){
                    message.setUnReadInfo(new UnReadInfo());
                }
                if(message.getUnReadInfo().getReadStatus() == 1){
                    continue;
                }
                if (message.getSendTime() > conversation.getConvContent().getOffsetTime()) {
                    message.getUnReadInfo().setReadStatus(0);
                } else {
                    message.getUnReadInfo().setReadStatus(1);
                }
            }
        }
    }
}
