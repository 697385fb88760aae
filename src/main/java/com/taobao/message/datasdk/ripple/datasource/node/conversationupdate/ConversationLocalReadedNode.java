/*
 * Marks the requested conversations as read locally. It turns their codes into strings and loads
 * them from the store, failing if none exist. It then applies the parent's unread and offset
 * changes and records on the request whether anything changed locally, then passes the request on.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationupdate;

import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.datasdk.ripple.datasource.model.ReadConversationData;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationCodeHelper;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConversationLocalReadedNode extends AbstractConversationLocalReadedNode<ReadConversationData, ReadConversationData> {

    public ConversationLocalReadedNode(IdentifierSupport identifierSupport, ChainExecutor chainExecutor) {
        super(identifierSupport, chainExecutor);
    }

    @Override
    public void handle(ReadConversationData data, Map<String, Object> extInfo, Subscriber<? super ReadConversationData> subscriber) {
        List<String> codes = new ArrayList<>();
        for (ConversationCode code : data.getConversationCodes()) {
            // Codes are converted through ConversationCodeHelper before querying by string code.
            codes.add(ConversationCodeHelper.getCode(code));
        }

        List<Conversation> list = conversationStoreHelper.query(new Conversation(), -1, codes);
        // Errors only when no requested conversation is stored at all. If some exist, the missing
        // ones are ignored.
        if(CollectionUtil.isEmpty(list)){
            subscriber.onError(new RippleRuntimeException("local Conversations is not exist"));
            return;
        }

        // The request's own options decide whether offsetTime moves, while the chain map goes to
        // the report. Example: if every conversation already has unread 0 and up-to-date times,
        // nothing is written and needUpdateRemote becomes false.
        boolean needUpdateRemote = updateLocalConversationReadNumberAndOffsetTime(list, data.getExtInfo(), extInfo);
        data.setNeedUpdateRemote(needUpdateRemote);
        subscriber.onNext(data);
        subscriber.onCompleted();

    }
}
