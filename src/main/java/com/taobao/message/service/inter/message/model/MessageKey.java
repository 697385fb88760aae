/*
 * Defines the string key names for a message's stored attributes: the parts of its message code,
 * sender and receiver, the conversation identifier's parts, times, body data, type, read, send and
 * delete statuses, and extension and search columns. Most values repeat the matching Message field
 * name. The send time is keyed as "msgTime", and the MsgCode parts as "msgID" and "clientID".
 */
package com.taobao.message.service.inter.message.model;

/**
 * Message 对应key值
 */
public class MessageKey {

    public static final String MSG_ID = "msgID";//message id, message code 中的id
    public static final String CLIENT_ID = "clientID";//客户端id, message code 中的client id
    public static final String SENDER_ID = "senderId";// 发送者id
    public static final String SENDER_TYPE = "senderType";//发送者类型
    public static final String RECEIVER_ID = "receiverId";// 接受者id
    public static final String RECEIVER_TYPE = "receiverType"; //接受者类型
    public static final String CONV_CODE = "convCode"; //表示对应的conv code
    //ConversationIdentifier
    public static final String CONV_TARGET_CVS_TYPE = "convTargetCvsType";//会话类型
    public static final String CONV_TARGET_ENTITY_TYPE = "convTargetEntityType";//会话实体类型
    public static final String CONV_TARGET_TYPE = "convTargetType";//会话目标类型
    public static final String CONV_TARGET_ID = "convTargetId";//会话目标id

    //msg.getSendTime
    public static final String MSG_TIME = "msgTime";
    //message的修改时间
    public static final String MODIFY_TIME = "modifyTime";
    //Message,MsgBody
    public static final String  MSG_DATA = "msgData";
    //msg type
    public static final String  MSG_TYPE = "msgType";
    //读状态
    public static final String READ_STATUS = "readStatus";
    //未读个数
    public static final String UNREAD_COUNT = "unReadcount";
    //发送状态
    public static final String SEND_STATUS = "sendStatus";
    //删除状态
    public static final String DELETE_STATUS = "deleteStatus";

    public static final String EXT_INFO = "extInfo";
    // columnType
    public static final String COLUMN_TYPE = "columnType";

    public static final String SUMMARY = "summary";

    /**
     * Its value "id" matches Message's package-private id field, which MessageHelper exposes.
     */
    public static final String ID = "id";

    public static final String TAG = "tag";

    /**
     * This key and the three after it reuse the Message field names sortedTime, searchText,
     * searchTag and localData as their values.
     */
    public static final String SORTED_TIME = "sortedTime";

    public static final String SEARCH_TEXT = "searchText";

    public static final String SEARCH_TAG = "searchTag";

    public static final String LOCAL_DATA = "localData";
}
