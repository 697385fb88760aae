/*
 * Holds message codes, a fetch strategy, a where condition, an extra-value map and a generic
 * content slot of type T. The constructor fills the first four. content stays null until
 * setContent is called, so readers must expect null there. T is unconstrained and fixed by whoever
 * declares the instance.
 */
package com.taobao.message.datasdk.ripple.datasource.model;

import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.tool.condition.Condition;

import java.util.List;
import java.util.Map;

public class ListMessageByMsgCodeData<T> {

    private List<MsgCode> msgCodes;
    private FetchStrategy fetchStrategy;
    private Condition whereCondition;
    private Map<String,Object> extInfo;
    /**
     * Not set by the constructor; only setContent writes it.
     */
    private T content;

    public ListMessageByMsgCodeData(List<MsgCode> msgCodes, FetchStrategy fetchStrategy, Condition whereCondition, Map<String,Object> extInfo) {
        this.msgCodes = msgCodes;
        this.fetchStrategy = fetchStrategy;
        this.whereCondition = whereCondition;
        this.extInfo = extInfo;
    }

    public List<MsgCode> getMsgCodes() {
        return msgCodes;
    }

    public void setMsgCodes(List<MsgCode> msgCodes) {
        this.msgCodes = msgCodes;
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

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // The text includes codes, strategy, condition and content but leaves out extInfo.
        return "ListMessageByMsgCodeData{" +
                "msgCodes=" + msgCodes +
                ", fetchStrategy=" + fetchStrategy +
                ", whereCondition=" + whereCondition +
                ", content=" + content +
                '}';
    }
}
