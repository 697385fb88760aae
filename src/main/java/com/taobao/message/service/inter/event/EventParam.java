/*
 * Carries one notification event in public mutable fields: namespace and event type as ints, three
 * string identifiers and a JSON object body, with toString printing every field.
 */
package com.taobao.message.service.inter.event;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 通知用参数定义
 */
public class EventParam implements Serializable{
    public int namespace;
    public int eventType;
    public String bizType;
    public String accountId;
    public String uniqueId;
    /**
     * Free-form JSON payload, printed by toString through the JSONObject's own text form.
     */
    public JSONObject body;

    @Override
    public String toString() {
        return "EventParam{" +
                "namespace=" + namespace +
                ", eventType=" + eventType +
                ", bizType='" + bizType + '\'' +
                ", accountId='" + accountId + '\'' +
                ", uniqueId='" + uniqueId + '\'' +
                ", body=" + body +
                '}';
    }
}
