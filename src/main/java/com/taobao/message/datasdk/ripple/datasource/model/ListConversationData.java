/*
 * Holds a fetch strategy, a cursor conversation, a count, a where condition and an extra-value
 * map. All are private, with a getter and setter each, and the constructor stores its arguments
 * without checks.
 */
package com.taobao.message.datasdk.ripple.datasource.model;

import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.tool.condition.Condition;

import java.util.Map;

public class ListConversationData {
    private FetchStrategy fetchStrategy;
    /**
     * The cursor is a Conversation object rather than an index. Null is accepted, and what it
     * means is left to whoever reads it.
     */
    private Conversation cursor;
    /**
     * A plain int with no range check, so zero or negative values are stored as given.
     */
    private int count;
    private Condition whereCondition;
    private Map<String, Object> extInfo;

    public ListConversationData(FetchStrategy fetchStrategy, Conversation cursor, int count, Condition whereCondition, Map<String, Object> extInfo) {
        this.fetchStrategy = fetchStrategy;
        this.cursor = cursor;
        this.count = count;
        this.whereCondition = whereCondition;
        this.extInfo = extInfo;
    }

    public FetchStrategy getFetchStrategy() {
        return fetchStrategy;
    }

    public void setFetchStrategy(FetchStrategy fetchStrategy) {
        this.fetchStrategy = fetchStrategy;
    }

    public Conversation getCursor() {
        return cursor;
    }

    public void setCursor(Conversation cursor) {
        this.cursor = cursor;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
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
        // Prints strategy, cursor, count and condition. extInfo does not appear, so log output
        // carries no extra values.
        return "ListConversationData{" +
                "fetchStrategy=" + fetchStrategy +
                ", cursor=" + cursor +
                ", count=" + count +
                ", whereCondition=" + whereCondition +
                '}';
    }
}
