package com.taobao.message.model;

/**
 * Display model for one message, generic over its content type.
 */
public class MessageVO<Content> {

    /**
     * Values for direction.
     */
    public final static int DIRECTION_SEND = 0;
    public final static int DIRECTION_RECEIVE = 1;

    /**
     * Values for status. A new MessageVO starts at 0, which is STATUS_SUCCESS, until status is
     * set.
     */
    public final static int STATUS_SUCCESS = 0;
    public final static int STATUS_SENDING = 1;
    public final static int STATUS_FAIL = 2;

    public long time;

    /**
     * 消息方向
     */
    public int direction;

    /**
     * 消息发送状态
     */
    public int status;
    
    public String code;
    
    /**
     * Defaults to 0 when the no-argument constructor is used.
     */
    public long senderId;

    /**
     * bizType icon
     */
    public String bizIconRes;

    /**
     * 名称
     */
    public String name;
    
    public String formatTime;
    
    public String userTag;
    
    public String userStyle;

    /**
     * 消息标识
     */
    public String type;
    /**
     * 消息内容
     */
    public Content content;

    /**
     * 用户头像
     */
    public String headUrl;

    /**
     * identity
     */
    public String identity;

    /**
     * tag
     */
    public Object tag;

    /**
     * read
     */
    public boolean read;
    
    public boolean onTop;
    
    public MessageVO() {
	}

    /**
     * @param status    消息发送状态
     * @param bizIconRes  bizType icon
     * @param name      对方名称
     * @param headUrl   用户头像
     * @param identity  identity
     * @param direction 消息方向
     * @param time      消息发送或者接收时间
     * @param content   消息内容
     * @param tag       标签
     */
    public MessageVO(int status, String bizIconRes, String name, String headUrl, String identity, int direction, long time, Content content, Object tag) {
        // Leaves code, senderId, formatTime, userTag, userStyle, type, read and onTop at their
        // defaults.
        this.status = status;
        this.bizIconRes = bizIconRes;
        this.name = name;
        this.headUrl = headUrl;
        this.identity = identity;
        this.direction = direction;
        this.time = time;
        this.content = content;
        this.tag = tag;
    }

}
