/*
 * String keys for reading and writing fields in message and conversation maps. They cover core
 * message columns, conversation target fields, unread-count flags, and extension keys for likes,
 * comments, first-like tips and sound waves. Every key is a public static final String, so
 * changing a value changes the map entry all callers read and write. The like and comment
 * parent-message constants share the value "srcMsgId", so both address the same entry.
 */
package com.taobao.message.datasdk.facade.constant;

/**
 * 消息对外相关key
 */
public class MessageKey {
    /**
     * 主键，不与业务关联
     */
    public static final String ID = "id";
    /**
     * 消息ID
     */
    public static final String MSG_ID = "msgID";
    /**
     * 客户端生成ID
     */
    public static final String CLIENT_ID = "clientID";
    /**
     * 消息的tag
     */
    public static final String TAG = "tag";
    /**
     * 消息归属ID
     */
    public static final String CONV_CODE = "convCode";
    /**
     * 消息发送端实体ID
     */
    public static final String SENDER_ID = "senderId";
    /**
     * 消息发送端实体类型
     */
    public static final String SENDER_TYPE = "senderType";
    /**
     * 消息接收端实体ID
     */
    public static final String RECEIVER_ID = "receiverId";
    /**
     * 消息接收端实体类型
     */
    public static final String RECEIVER_TYPE = "receiverType";
    /**
     * 消息类型
     */
    public static final String MSG_TYPE = "msgType";
    /**
     * 消息服务器时间
     */
    public static final String MSG_TIME = "msgTime";
    /**
     * 消息修改时间
     */
    public static final String MODIFY_TIME = "modifyTime";
    /**
     * 消息的发送状态
     */
    public static final String SEND_STATUS = "sendStatus";
    /**
     * 消息读的状态
     */
    public static final String READ_STATUS = "readStatus";
    /**
     * 删除的状态
     */
    public static final String DELETE_STATUS = "deleteStatus";
    /**
     * 摘要信息
     */
    public static final String SUMMARY = "summary";
    /**
     * 扩展信息
     */
    public static final String EXT_INFO = "extInfo";
    /**
     * 具体表内容信息
     */
    public static final String MSG_DATA = "msgData";
    /**
     * 消息的类别
     */
    public static final String COLUMN_TYPE = "columnType";

    /**
     * msg:自定义参数
     */
    public static final String KEY_AT_USERIDS = "atUserIds";
    /**
     * Differs from KEY_AT_USERIDS in both spelling and casing ("atids" versus "atUserIds"), so the
     * two address separate entries.
     */
    public static final String KEY_AT_IDS = "atids";


    /**
     * 会话对端ID
     */
    public static final String CONV_TARGET_ID = "convTargetId";
    /**
     * 会话对端类型
     */
    public static final String CONV_TARGET_TYPE = "convTargetType";
    /**
     * 会话对端的业务类型
     */
    public static final String CONV_TARGET_ENTITY_TYPE = "convTargetEntityType";
    /**
     * 会话渠道类型
     */
    public static final String CONV_TARGET_CVS_TYPE = "convTargetCvsType";
    /**
     * 搜索标签
     */
    public static final String SEARCH_TAG = "searchTag";

    /**
     * Keys are case-sensitive: UNREAD_COUNT above is "unReadcount", not "unReadCount", so lookups
     * should use these constants rather than retyped strings.
     */
    public static final String SEARCH_TEXT = "searchText";
    /**
     * 未读数
     */
    public static final String UNREAD_COUNT = "unReadcount";

    public static final String SORTED_TIME = "sortedTime";
    /**
     * 会话扩展
     */
    public static final String LOCAL_DATA = "localData";

    /**
     * "rc", "rcUpload" and "readAll" are three distinct keys even though the first two share a
     * prefix.
     */
    public static final String KEY_UNREAD_RC = "rc";

    public static final String KEY_UNREAD_UPLOAD = "rcUpload";

    public static final String KEY_UNREAD_READ_ALL = "readAll";

    /**消息点赞相关*/
    //点赞个数
    public static final String KEY_EXT_STAR_NUM = "likeTotal";
    //点赞人列表
    public static final String KEY_EXT_LIKE_USER_LIST = "userList";
    //点赞更新时间
    public static final String KEY_EXT_LIKE_UPDATE_TIME = "likeUpdateTime";
    //自己是否已点赞
    public static final String KEY_EXT_HAS_LIKED = "likeStatus";
    //互动消息类型
    public static final String KEY_EXT_ITERACT_MSG_TYPE = "interactType";
    //点赞消息对应的被点赞消息的MessageID
    public static final String KEY_EXT_LIKE_PARENT_MSGID = "srcMsgId";
    public static final String KEY_EXT_LIKE_TAR_ID = "tarId";
    /**
     * Unlike its neighbours, this value is the constant's own name, as with the two first-like tip
     * keys below.
     */
    public static final String KEY_EXT_LIKE_STATUS_PULLED_TIME ="KEY_EXT_LIKE_STATUS_PULLED_TIME";

    /**消息评论相关*/
    //评论消息的ID
    public static final String KEY_EXT_COMM_ID = "commentId";
    //评论总个数
    public static final String KEY_EXT_COMM_NUM = "commentTotal";
    //评论消息对应的被评论消息的MessageID
    public static final String KEY_EXT_COMMENT_PARENT_MSGID = "srcMsgId";
    //点赞TIP是否显示过的标记
    public static final String KEY_SHOW_FIRST_LIKE_TIPS ="KEY_SHOW_FIRST_LIKE_TIPS";
    //首次点赞TIP出现之后是否被点击过
    public static final String KEY_SHOW_FIRST_LIKE_TIPS_HAS_CLICKED ="KEY_SHOW_FIRST_LIKE_TIPS_HAS_CLICKED";

    //音频波形点
    public static final String KEY_EXT_SOUNDWAVE = "soundwave";


}
