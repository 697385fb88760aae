/*
 * Query key matching stored view maps by biz type, target and type.
 */
package com.taobao.message.service.base.conversationviewmap;

public class ViewMapConditionKey {
    public String bizType;
    public String targetId;
    public String targetType;
}
