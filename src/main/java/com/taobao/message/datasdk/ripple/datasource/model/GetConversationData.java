/*
 * Gathers the inputs of a conversation lookup: identifiers, a fetch strategy, a where condition
 * and an extra-value map, each behind a getter and setter pair. Nothing is validated, so any field
 * may be null and consumers must check. The object stores the caller's list and map references,
 * not copies.
 */
package com.taobao.message.datasdk.ripple.datasource.model;

import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.tool.condition.Condition;

import java.util.List;
import java.util.Map;

public class GetConversationData {
    private List<ConversationIdentifier> conversationIdentifiers;
    private FetchStrategy fetchStrategy;
    private Condition whereCondition;
    private Map<String, Object> extInfo;

    /**
     * Parameters run identifiers, strategy, condition, extras. GetConversationRemoteData takes its
     * extras before its strategy, so moving calls between the two classes needs care with argument
     * order.
     */
    public GetConversationData(List<ConversationIdentifier> conversationIdentifiers, FetchStrategy fetchStrategy, Condition whereCondition, Map<String, Object> extInfo) {
        this.conversationIdentifiers = conversationIdentifiers;
        this.fetchStrategy = fetchStrategy;
        this.whereCondition = whereCondition;
        this.extInfo = extInfo;
    }

    public List<ConversationIdentifier> getConversationIdentifiers() {
        return conversationIdentifiers;
    }

    public void setConversationIdentifiers(List<ConversationIdentifier> conversationIdentifiers) {
        this.conversationIdentifiers = conversationIdentifiers;
    }

    public FetchStrategy getFetchStrategy() {
        return fetchStrategy;
    }

    public void setFetchStrategy(FetchStrategy fetchStrategy) {
        this.fetchStrategy = fetchStrategy;
    }

    public Condition getWhereCondition() {
        return whereCondition;
    }

    public void setWhereCondition(Condition whereCondition) {
        this.whereCondition = whereCondition;
    }

    public Map<String, Object> getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(Map<String, Object> extInfo) {
        this.extInfo = extInfo;
    }

    @Override
    public String toString() {
        // Every field, extInfo included, appears in declaration order.
        return "GetConversationData{" +
                "conversationIdentifiers=" + conversationIdentifiers +
                ", fetchStrategy=" + fetchStrategy +
                ", whereCondition=" + whereCondition +
                ", extInfo=" + extInfo +
                '}';
    }
}
