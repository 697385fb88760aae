/*
 * Base class for chain nodes that change stored conversations. It turns a map of conversation code
 * to field changes into store update params and applies them with a restore strategy. It then runs
 * chain action 1001 with the updated list, tagged with the event type the subclass supplies. The
 * store helper is built from the identifier's id and type, and can be swapped through the setter
 * before any update runs.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationupdate;

import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.kit.chain.CurrentThreadScheduler;
import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.datasdk.orm.model.ChangeSenseableModel;
import com.taobao.message.datasdk.ripple.datasource.model.ReportConversationData;
import com.taobao.message.datasdk.ripple.store.ConversationStoreHelper;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractConversationUpdateNode<IN_PARAM, OUT_PARAM> implements INode<IN_PARAM, OUT_PARAM> {


    /**
     * Scoped to one identifier and type. Every query and update made by subclasses goes through
     * whichever helper is set here.
     */
    protected ConversationStoreHelper conversationStoreHelper;
    protected IdentifierSupport identifierSupport;
    protected ChainExecutor chainExecutor;

    protected AbstractConversationUpdateNode(IdentifierSupport identifierSupport, ChainExecutor chainExecutor) {
        this.conversationStoreHelper = new ConversationStoreHelper(identifierSupport.getIdentifier(), identifierSupport.getType());
        this.identifierSupport = identifierSupport;
        this.chainExecutor = chainExecutor;
    }

    public void setConversationStoreHelper(ConversationStoreHelper conversationStoreHelper){
        this.conversationStoreHelper = conversationStoreHelper;
    }

    /**
     * 更新本地会话
     * @param updateConversations，要更新的会话
     */
    protected List<Conversation> updateLocalConversations(Map<ConversationCode, Map<String, Object>> updateConversations, Map<String, Object> mapChainExtra){
        // Default write path: map-merge restore, with needComposeData true passed on to the report
        // action.
        return updateLocalConversations(updateConversations, ChangeSenseableModel.RestoreStrategy.RESTORE_STRATEGY_MAP_MERGE, true, mapChainExtra);
    }

    protected List<Conversation> updateLocalConversations(Map<ConversationCode, Map<String, Object>> updateConversations, ChangeSenseableModel.RestoreStrategy strategy, boolean needComposeData, Map<String, Object> mapChainExtra){
        // Null or empty input returns null, with no store call and no report.
        if(CollectionUtil.isEmpty(updateConversations)){
            return null;
        }
        List<ConversationStoreHelper.UpdateConvParam> convParams = new ArrayList<>();
        Iterator<Map.Entry<ConversationCode, Map<String, Object>>> iterator = updateConversations.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<ConversationCode, Map<String, Object>> entry = iterator.next();
            // Each map entry becomes one update param, so a single store call covers every
            // conversation in the map.
            convParams.add(new ConversationStoreHelper.UpdateConvParam(entry.getKey(), entry.getValue()));
        }
        // The list the store returns is both reported and returned to the caller.
        List<Conversation> list = conversationStoreHelper.update(convParams, strategy);
        // The subclass's event type decides whether downstream handlers see this as an update or a
        // delete.
        ReportConversationData input = new ReportConversationData(getEventType(), list);
        // A caller-supplied map is mutated. needComposeData is written into it and stays visible
        // to anything else holding the same map. A new map is used only when none is given.
        Map<String, Object> extInfo = mapChainExtra == null? new HashMap<>():mapChainExtra;
        extInfo.put("needComposeData", needComposeData);
        // 1001: report action
        this.chainExecutor.execute(1001, input, extInfo, null, new CurrentThreadScheduler());
        return list;
    }

    /**
     * 获取事件类型
     */
    protected abstract String getEventType();
}
