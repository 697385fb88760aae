/*
 * Applies an optional conversation filter, configured per identifier and type, to a conversation
 * Result. It emits exactly one value and then completes. A null or empty result, or a missing
 * filter provider, passes through unchanged. Otherwise the filtered list is re-wrapped with the
 * original data info.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationget;

import com.taobao.message.datasdk.kit.DataSDKOpenPointConfig;
import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.ConversationGetFilterOpenPointProvider;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

public class ConversationGetFilterNode implements INode<Result<List<Conversation>>, Result<List<Conversation>>> {

    private IdentifierSupport identifierSupport;

    public ConversationGetFilterNode(IdentifierSupport identifierSupport) {
        this.identifierSupport = identifierSupport;
    }

    @Override
    public void handle(Result<List<Conversation>> data, Map<String, Object> callContext, Subscriber<? super Result<List<Conversation>>> subscriber) {
        // The provider is looked up only when there is data to filter. A null Result is forwarded
        // as it is.
        if (data != null && !CollectionUtil.isEmpty(data.getData())) {
            ConversationGetFilterOpenPointProvider conversationGetFilterOpenPointProvider = DataSDKOpenPointConfig.getDataSDKOpenPointConfig(identifierSupport.getIdentifier(), identifierSupport.getType())
                    .getConversationGetFilterOpenPointProvider();
            if (conversationGetFilterOpenPointProvider != null) {
                // Only the list is replaced; the original dataInfo is carried into the new Result.
                subscriber.onNext(Result.obtain(conversationGetFilterOpenPointProvider.filter(data.getData()),
                        data.getDataInfo()));
                subscriber.onCompleted();
            } else {
                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        } else {
            subscriber.onNext(data);
            subscriber.onCompleted();
        }
    }

}
