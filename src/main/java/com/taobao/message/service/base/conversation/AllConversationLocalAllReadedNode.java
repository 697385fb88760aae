/*
 * Loads every stored conversation whose status is not 1 and hands them, with the request map, to
 * the inherited update step. It then emits them together with that map as
 * ConversationAllReadedData and completes. updateLocalConversations writes the per-code changes in
 * one batch through conversationStoreHelper. It reports the updated rows by running chain 203
 * synchronously on the current thread.
 */
package com.taobao.message.service.base.conversation;

import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.kit.chain.CurrentThreadScheduler;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.dao.ConversationPODao;
import com.taobao.message.datasdk.orm.model.ChangeSenseableModel;
import com.taobao.message.datasdk.ripple.datasource.model.ConversationAllReadedData;
import com.taobao.message.datasdk.ripple.datasource.model.ReportConversationData;
import com.taobao.message.datasdk.ripple.datasource.node.conversationupdate.AbstractConversationLocalReadedNode;
import com.taobao.message.datasdk.ripple.store.ConversationStoreHelper;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class AllConversationLocalAllReadedNode extends AbstractConversationLocalReadedNode<Map<String, Object>, ConversationAllReadedData> {
    public AllConversationLocalAllReadedNode(IdentifierSupport identifierSupport, ChainExecutor chainExecutor) {
        super(identifierSupport, chainExecutor);
    }

    @Override public void handle(Map<String, Object> stringObjectMap, Map<String, Object> params, Subscriber<? super ConversationAllReadedData> subscriber) {
        // Rows whose status equals 1 are left out of both the update and the output.
        PropertyCondition condition = new PropertyCondition(ConversationPODao.Properties.Status, OperatorEnum.NOT_EQUAL, 1);
        List<Conversation> conversations = conversationStoreHelper.queryByCondition(condition, true);
        updateLocalConversationReadNumberAndOffsetTime(conversations, stringObjectMap, params);
        // Emits exactly once and then completes, carrying the request map alongside the queried
        // list.
        subscriber.onNext(new ConversationAllReadedData(conversations, stringObjectMap));
        subscriber.onCompleted();
    }

    @Override
    protected List<Conversation> updateLocalConversations(Map<ConversationCode, Map<String, Object>> updateMap, ChangeSenseableModel.RestoreStrategy strategy, boolean needComposeData, Map<String, Object> extInfo) {
        // A null or empty update map returns null, not an empty list, and nothing is reported.
        if (CollectionUtil.isEmpty(updateMap)) {
            return null;
        }
        List<ConversationStoreHelper.UpdateConvParam> updateList = new ArrayList<>();
        Set<Entry<ConversationCode, Map<String, Object>>> entrySet = updateMap.entrySet();
        for (Entry<ConversationCode, Map<String, Object>> entry : entrySet) {
            updateList.add(new ConversationStoreHelper.UpdateConvParam(entry.getKey(), entry.getValue()));
        }

        List<Conversation> updatedConversationList = conversationStoreHelper.update(updateList, strategy, true);
        ReportConversationData reportConversationData = new ReportConversationData(getEventType(), updatedConversationList);
        // A caller-supplied map is changed in place: needComposeData is written into it.
        if(extInfo == null) {
            extInfo = new HashMap<>();
        }
        extInfo.put("needComposeData", needComposeData);
        // Because of CurrentThreadScheduler, the report chain runs before this method returns the
        // updated list.
        chainExecutor.execute(203, reportConversationData, extInfo, null, new CurrentThreadScheduler());
        return updatedConversationList;
    }
}
