/*
 * Integer codes for contact kinds: 1 for private chat, 2 for group chat and 4 for chat room.
 */
package com.taobao.message.model;

public class ContactType {

    public static final int CONTACT_TYPE_PRIVATE = 1;                                                                                                                         // 私聊
    public static final int CONTACT_TYPE_GROUP = 2;                                                                                                                         // 群聊
    public static final int CONTACT_TYPE_CHATROOM = 4;                                                                                                                         // 聊天室
}
