/*
 * Clears the stored at-message marker for each conversation whose local data has a non-empty
 * atMessageId. It does this by writing atMessageId "" under localData and reporting an update
 * event. Conversations without the marker are skipped. The input list is then emitted unchanged.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationupdate;

import com.taobao.message.constant.ConversationConstant;
import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationHelper;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.ValueUtil;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationAtMsgClearNode extends AbstractConversationUpdateNode<List<Conversation>,List<Conversation>>{

    public ConversationAtMsgClearNode(IdentifierSupport identifierSupport, ChainExecutor chainExecutor) {
        super(identifierSupport, chainExecutor);
    }

    @Override
    protected String getEventType() {
        return ConversationConstant.Event.CONVERSATION_UPDATE_EVENT_TYPE;
    }

    @Override
    public void handle(List<Conversation> list, Map<String, Object> map, Subscriber<? super List<Conversation>> subscriber) {

        // A null list throws a NullPointerException, because the loop runs before anything is
        // emitted.
        for (Conversation conv:list) {
            String atMessageId = ValueUtil.getString(ConversationHelper.getLocalData(conv), "atMessageId");
            // Only conversations that actually carry a marker cause a store write and a report.
            if (!TextUtils.isEmpty(atMessageId)) {
                Map<String, Object> param = new HashMap<>();
                param.put("atMessageId", "");
                // The change map is built per conversation, so each one gets its own store update
                // and its own 1001 report rather than a single batched call.
                Map<ConversationCode, Map<String, Object>> updateConversations = new HashMap<>();
                Map<String, Object> actionParams = new HashMap<>();
                actionParams.put("localData",param);
                updateConversations.put(conv.getConvCode(), actionParams);
                if(MessageLog.isDebug()) {
                    MessageLog.d("RippleSDK.", "clearAt(" + updateConversations);
                }
                // Uses the default path: map-merge restore and needComposeData true. The shared
                // map receives that flag on every call.
                updateLocalConversations(updateConversations, map);
            }
        }
        // Emits the input list as given, not the lists returned by the store updates.
        subscriber.onNext(list);
        subscriber.onCompleted();
    }
}
