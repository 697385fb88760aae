/*
 * Queries the local conversation store for a list of conversation identifiers, with an optional
 * extra condition. Each identifier becomes an AND of its conversation type, target type, target id
 * and entity type, and these per-identifier clauses are ORed together. bizType is not part of the
 * match.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationget;

import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.dao.ConversationPODao;
import com.taobao.message.datasdk.ripple.store.ConversationStoreHelper;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.tool.condition.AndCondition;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;
import com.taobao.message.service.inter.tool.condition.OrCondition;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;

public class ConversationLocalGet {

    /**
     * Built from the identifier and type in the constructor. Callers can swap it through the
     * setter so the query runs against another store.
     */
    private ConversationStoreHelper conversationStoreHelper;

    public ConversationLocalGet(IdentifierSupport identifierSupport) {
        this.conversationStoreHelper = new ConversationStoreHelper(identifierSupport.getIdentifier(), identifierSupport.getType());
    }

    public void setConversationStoreHelper(ConversationStoreHelper conversationStoreHelper) {
        this.conversationStoreHelper = conversationStoreHelper;
    }



    /**
     * 所有conversation本地数据table的查询
     * @param queryConversationTargetList 查询的conversation target列表
     * @param conditions 查询sql中其余条件
     * @return 返回查询结果
     */
    protected List<Conversation> getConvFromLocal(List<ConversationIdentifier> queryConversationTargetList, Condition conditions) {
        // For two identifiers the condition takes the form (cvsType1 AND targetType1 AND targetId1
        // AND entityType1) OR (cvsType2 AND ...). Every identifier must have a non-null target,
        // because getTarget() is dereferenced here.
        Condition singleCondition = new OrCondition();
        for (ConversationIdentifier bizKey : queryConversationTargetList){
            AndCondition condition = new AndCondition();
            PropertyCondition targetTypeCondition = new PropertyCondition(ConversationPODao.Properties.TargetType, OperatorEnum.EQUAL, bizKey.getTarget().getTargetType());
            PropertyCondition targetIdCondition = new PropertyCondition(ConversationPODao.Properties.TargetId, OperatorEnum.EQUAL, bizKey.getTarget().getTargetId());
            PropertyCondition entityTypeCondition = new PropertyCondition(ConversationPODao.Properties.EntityType, OperatorEnum.EQUAL, bizKey.getEntityType());
            PropertyCondition cvsTypeCondition = new PropertyCondition(ConversationPODao.Properties.CvsType, OperatorEnum.EQUAL, bizKey.getCvsType());
            condition.addCondition(cvsTypeCondition);
            condition.addCondition(targetTypeCondition, targetIdCondition, entityTypeCondition);
            singleCondition.addCondition(condition);
        }
        Condition allLocalCondition;
        // The extra condition is ANDed with the whole OR, so it restricts the match for every
        // identifier and not just the last one.
        if(conditions != null){
            allLocalCondition = new AndCondition();
            allLocalCondition.addCondition(singleCondition, conditions);
        } else {
            allLocalCondition = singleCondition;
        }

        return this.conversationStoreHelper.queryByCondition(allLocalCondition);
    }

}
