/*
 * Parameter bundle for listing one conversation's messages: its code and object, a cursor message,
 * a count, a fetch type, a where-condition and extra info, plus a content slot of type T for a
 * result. The copy constructor copies the seven request fields by reference, so the copy shares
 * the cursor, condition and extInfo map with its source. The copy starts with null content and
 * with isNeedMergeTimeLine back at true.
 */
package com.taobao.message.datasdk.kit.provider.ripple;

import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.message.FetchType;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.condition.Condition;

import java.util.Map;

public class ListMessageData<T> {
    private ConversationCode conversationCode;

    private Conversation conversation;


    private Message cursor;

    private int count;

    private FetchType fetchType;

    /**
     * Starts true; neither constructor sets it, so only setNeedMergeTimeLine can turn it off.
     */
    private boolean isNeedMergeTimeLine = true;

    private Condition whereCondition;

    private Map<String, Object> extInfo;

    /**
     * Null until setContent; neither constructor fills it.
     */
    private T content;


    /**
     * Takes a raw ListMessageData, so a bundle with any content type can seed a new one with a
     * different T; content and the merge flag are not carried over.
     */
    public ListMessageData(ListMessageData listMessageData) {
        this.conversationCode = listMessageData.conversationCode;
        this.conversation = listMessageData.conversation;
        this.cursor = listMessageData.cursor;
        this.count = listMessageData.count;
        this.fetchType = listMessageData.fetchType;
        this.whereCondition = listMessageData.whereCondition;
        this.extInfo = listMessageData.extInfo;
    }

    /**
     * Sets every request field; content stays null and the merge flag stays true.
     */
    public ListMessageData(ConversationCode conversationCode, Conversation conversation, Message cursor, int count, FetchType fetchType, Condition whereCondition, Map<String, Object> extInfo) {
        this.conversationCode = conversationCode;
        this.conversation = conversation;
        this.cursor = cursor;
        this.count = count;
        this.fetchType = fetchType;
        this.whereCondition = whereCondition;
        this.extInfo = extInfo;
    }


    public ConversationCode getConversationCode() {
        return conversationCode;
    }

    public void setConversationCode(ConversationCode conversationCode) {
        this.conversationCode = conversationCode;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }


    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public FetchType getFetchType() {
        return fetchType;
    }

    public void setFetchType(FetchType fetchType) {
        this.fetchType = fetchType;
    }

    public Condition getWhereCondition() {
        return whereCondition;
    }

    public void setWhereCondition(Condition whereCondition) {
        this.whereCondition = whereCondition;
    }

    /**
     * Returns the stored map itself, which copies made by the copy constructor also share.
     */
    public Map<String, Object> getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(Map<String, Object> extInfo) {
        this.extInfo = extInfo;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }

    public Message getCursor() {
        return cursor;
    }

    public void setCursor(Message cursor) {
        this.cursor = cursor;
    }

    public boolean isNeedMergeTimeLine() {
        return isNeedMergeTimeLine;
    }

    public void setNeedMergeTimeLine(boolean needMergeTimeLine) {
        isNeedMergeTimeLine = needMergeTimeLine;
    }

    /**
     * The text shows the seven request fields and content; the merge flag does not appear.
     */
    @Override
    public String toString() {
        return "ListMessageData{" +
                "conversationCode=" + conversationCode +
                ", conversation=" + conversation +
                ", cursor=" + cursor +
                ", count=" + count +
                ", fetchType=" + fetchType +
                ", whereCondition=" + whereCondition +
                ", extInfo=" + extInfo +
                ", content=" + content +
                '}';
    }
}
