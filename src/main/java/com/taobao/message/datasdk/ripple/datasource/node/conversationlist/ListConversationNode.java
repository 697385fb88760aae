/*
 * Returns one page of local conversations, newest-modified first by cursor, for one identifier and
 * type. Requests with any strategy other than FORCE_LOCAL are rejected. The node ANDs the caller's
 * where condition, a Status filter and an optional cursor bound, then queries with the requested
 * count. The list is wrapped in a Result and emitted once, followed by completion.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationlist;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.dao.ConversationPODao;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.datasdk.ripple.datasource.model.ListConversationData;
import com.taobao.message.datasdk.ripple.store.ConversationStoreHelper;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.tool.condition.AndCondition;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

public class ListConversationNode implements INode<ListConversationData, Result<List<Conversation>>> {
    private ConversationStoreHelper conversationStoreHelper;

    public ListConversationNode(IdentifierSupport identifierSupport) {
        this.conversationStoreHelper = new ConversationStoreHelper(identifierSupport.getIdentifier(), identifierSupport.getType());

    }

    /**
     * Replaces the helper built in the constructor, so later handle calls query through the
     * supplied helper instead.
     */
    public void setConversationStoreHelper(ConversationStoreHelper helper) {
        this.conversationStoreHelper = helper;
    }

    @Override
    public void handle(ListConversationData listConversationData, Map<String, Object> callContext, final Subscriber<? super Result<List<Conversation>>> subscriber) {
        //??todo there some sysc perform to remote data
        if (listConversationData.getFetchStrategy() != FetchStrategy.FORCE_LOCAL) {
            // Rejection happens before any query, so the subscriber gets only onError in that
            // case.
            subscriber.onError(new RippleRuntimeException("listConversation only supported FORCE_LOCAL"));
            return;
        }
        AndCondition andCondition = new AndCondition();
        if (listConversationData.getWhereCondition() != null) {
            andCondition.addCondition(listConversationData.getWhereCondition());
        }
        // Rows with Status 1 are always excluded, whether or not a where condition was given.
        andCondition.addCondition(new PropertyCondition(ConversationPODao.Properties.Status, OperatorEnum.NOT_EQUAL, 1));
        if (listConversationData.getCursor() != null) {
            // The strict LESS comparison keys paging on the cursor's modify time. For example, a
            // cursor at 1000 returns only rows modified before 1000, so the cursor row itself is
            // not repeated.
            andCondition.addCondition(new PropertyCondition(ConversationPODao.Properties.ModifyTime, OperatorEnum.LESS, listConversationData.getCursor().getModifyTime()));
        }

        // The requested count is passed as the page size, and the query runs synchronously, so
        // completion follows the single emission.
        subscriber.onNext(Result.obtain(conversationStoreHelper.queryByCondition(andCondition, listConversationData.getCount(), true), 0));
        subscriber.onCompleted();
    }
}
