/*
 * Kinds of conversation: UNKNOW, private, group, chat room, notice, service and subscribe.
 */
package com.taobao.message.model;

public enum ConversationType {

    UNKNOW,                                                                                                                                               // 未知
    PRIVATE, // 私聊
    GROUP, // 群聊
    CHATROOM, // 聊天室
    NOTICE, // 通知类
    SERVICE,                                                                                                                                         // 服务
    SUBSCRIBE;       //订阅

}
