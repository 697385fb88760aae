/*
 * Filters report data with the inherited filterDeleteStatus, then groups the rest by type. Each
 * group goes through that type's ConversationGetFilterOpenPointProvider when one is configured.
 * The remaining conversations replace the data's list and are passed on.
 */
package com.taobao.message.service.base.conversation;

import com.taobao.message.datasdk.kit.DataSDKOpenPointConfig;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.ConversationGetFilterOpenPointProvider;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.datasdk.ripple.datasource.model.ReportConversationData;
import com.taobao.message.datasdk.ripple.datasource.node.conversationreport.ConversationReportFilterNode;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.service.base.util.ConversationClassify;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AllConversationReportFilterNode extends ConversationReportFilterNode {
    public AllConversationReportFilterNode(IdentifierSupport identifierSupport) {
        super(identifierSupport);
    }

    @Override public void handle(ReportConversationData data, Map<String, Object> params, Subscriber<? super ReportConversationData> subscriber) {
        List<Conversation> conversations = filterDeleteStatus(data.getType(), data.getConversations());
        // If nothing is left, an error is sent in place of an empty report, and onCompleted is not
        // called.
        if(CollectionUtil.isEmpty(conversations)) {
            subscriber.onError(new RippleRuntimeException("conversationReport data is null"));
            return;
        }

        Map<String, List<Conversation>> conversationMap = ConversationClassify.classify(conversations);
        List<Conversation> filterConversations = new ArrayList<>();
        for(Map.Entry<String, List<Conversation>> entry : conversationMap.entrySet()) {
            // Without a provider the group passes unchanged. A provider that returns null drops
            // its whole group.
            ConversationGetFilterOpenPointProvider conversationGetFilterOpenPointProvider = DataSDKOpenPointConfig.getDataSDKOpenPointConfig(identifierSupport.getIdentifier(), entry.getKey()).getConversationGetFilterOpenPointProvider();
            if(conversationGetFilterOpenPointProvider == null) {
                filterConversations.addAll(entry.getValue());
            } else {
                List<Conversation> list = conversationGetFilterOpenPointProvider.filter(entry.getValue());
                if(list != null) {
                    filterConversations.addAll(list);
                }
            }
        }

        // The data object is changed in place. Its new list follows the grouped map's iteration
        // order, not the input order.
        data.setConversations(filterConversations);
        subscriber.onNext(data);
        subscriber.onCompleted();
    }
}
