/*
 * Marks a batch of conversations as read on the server and lets the chain continue with true,
 * except when the adapter is missing or a debug build gets a remote error. Before the call it
 * builds a list of last-message times that is parallel to the conversation codes. It stores that
 * list in the request's extInfo under lastTimeKeyList, which the adapter receives along with the
 * codes. The adapter is looked up from GlobalContainer by identifier and type on each call.
 * Success is signalled either through onComplete or through a false return from markReadedRemote.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationupdate;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.provider.ripple.IRippleConversationAdapter;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.datasdk.ripple.datasource.model.ConversationAllReadedData;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationRemoteAllReadedNode implements INode<ConversationAllReadedData, Boolean> {
    private final IdentifierSupport identifierSupport;
    public ConversationRemoteAllReadedNode(IdentifierSupport identifierSupport) {
        this.identifierSupport = identifierSupport;
    }
    @Override
    public void handle(ConversationAllReadedData requestData, Map<String, Object> extInfo, final Subscriber<? super Boolean> subscriber) {
        // An empty or null conversation list skips the remote call entirely and still reports
        // true.
        if (CollectionUtil.isEmpty(requestData.conversationList)) {
            process(subscriber);
            return;
        }
        List<ConversationCode> codes = new ArrayList<>();
        List<String> timeList = new ArrayList<>();
        for (Conversation conversation : requestData.conversationList) {
            codes.add(conversation.getConvCode());
            // Index i of timeList matches index i of codes, and a conversation with no content or
            // no summary gets "0". For example, one conversation with message time 5000 and one
            // without a summary give codes [c1, c2] and times ["5000", "0"].
            if (conversation.getConvContent() != null && conversation.getConvContent().getMsgSummary() != null) {
                timeList.add(String.valueOf(conversation.getConvContent().getMsgSummary().getMessageTime()));
            } else {
                timeList.add("0");
            }
        }
        // The request's own extInfo map is created if needed and modified in place; the extInfo
        // parameter passed to handle is not touched.
        if (requestData.extInfo == null) {
            requestData.extInfo = new HashMap<>();
        }
        requestData.extInfo.put("lastTimeKeyList", timeList);
        IRippleConversationAdapter rippleConversationAdapter = GlobalContainer.getInstance().get(IRippleConversationAdapter.class, identifierSupport.getIdentifier(), identifierSupport.getType());
        if (rippleConversationAdapter == null) {
            subscriber.onError(new RippleRuntimeException("IRippleConversationAdapter is null!"));
            return;
        }
        // A false return from markReadedRemote makes the node emit true at once instead of waiting
        // on the callback.
        if (!rippleConversationAdapter.markReadedRemote(codes, requestData.extInfo, new DataCallback<List<Boolean>>() {
            @Override
            public void onData(List<Boolean> booleans) {

            }

            @Override
            public void onError(String code, String info, Object data) {
                // Only debug builds surface the remote failure; release builds report true as if
                // the call had succeeded.
                if (Env.isDebug()) {
                    subscriber.onError(new RippleRuntimeException(code, info, data));
                } else {
                    process(subscriber);
                }
            }

            @Override
            public void onComplete() {
                process(subscriber);
            }
        })) {
            process(subscriber);
        }
    }

    private void process(final Subscriber<? super Boolean> subscriber) {
        subscriber.onNext(true);
        subscriber.onCompleted();
    }
}
