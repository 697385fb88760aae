/*
 * Groups the conversations by type. For each type that has a registered
 * IRippleConversationAdapter, it asks the adapter to mark them read remotely, sending each
 * conversation's code and last message time. The subscriber always receives true and completes as
 * soon as the requests are issued. The adapter callbacks are not awaited, and their results do not
 * change what is emitted.
 */
package com.taobao.message.service.base.conversation;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.provider.ripple.IRippleConversationAdapter;
import com.taobao.message.datasdk.ripple.datasource.model.ConversationAllReadedData;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.service.base.util.ConversationClassify;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllConversationRemoteAllReadedNode implements INode<ConversationAllReadedData, Boolean> {
    private IdentifierSupport identifierSupport;

    public AllConversationRemoteAllReadedNode(IdentifierSupport identifierSupport) {
        this.identifierSupport = identifierSupport;
    }

    @Override public void handle(ConversationAllReadedData data, Map<String, Object> params, Subscriber<? super Boolean> subscriber) {
        // With nothing to send, the node still reports true.
        if(CollectionUtil.isEmpty(data.conversationList)) {
            process(subscriber);
            return;
        }
        Map<String, List<Conversation>> conversationMap = ConversationClassify.classify(data.conversationList);
        for(Map.Entry<String, List<Conversation>> entry : conversationMap.entrySet()) {
            IRippleConversationAdapter adapter = GlobalContainer.getInstance().get(IRippleConversationAdapter.class, identifierSupport.getIdentifier(), entry.getKey());
            // Types with no adapter for this identifier are skipped silently.
            if(adapter == null) {
                continue;
            }
            // Each type gets its own copy of the ext info, so one type's lastTimeKeyList never
            // shows up in another type's request.
            Map<String, Object> extInfo = new HashMap<>();
            if(data.extInfo != null) {
                extInfo.putAll(data.extInfo);
            }
            List<Conversation> conversations = entry.getValue();
            List<ConversationCode> codeList = new ArrayList<>();
            List<String> lastTimeKeyList = new ArrayList<>();
            // codeList and lastTimeKeyList are parallel by index. A conversation with no content
            // or no message summary gets "0". For example, times 1700 and missing give ["1700",
            // "0"].
            for(Conversation conversation : conversations) {
                codeList.add(conversation.getConvCode());
                if(conversation.getConvContent() == null || conversation.getConvContent().getMsgSummary() == null) {
                    lastTimeKeyList.add("0");
                } else {
                    lastTimeKeyList.add(String.valueOf(conversation.getConvContent().getMsgSummary().getMessageTime()));
                }
            }
            extInfo.put("lastTimeKeyList", lastTimeKeyList);
            adapter.markReadedRemote(codeList, extInfo, new DataCallback<List<Boolean>>() {
                @Override public void onData(List<Boolean> data) {

                }

                @Override public void onComplete() {

                }

                @Override public void onError(String errorCode, String errorMsg, Object postData) {

                }
            });
        }
        process(subscriber);
    }

    private void process(Subscriber<? super Boolean> subscriber) {
        subscriber.onNext(true);
        subscriber.onCompleted();
    }
}
