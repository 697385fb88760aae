package com.taobao.message.datasdk.ext.model.remind;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

/**
 * A reminder kept on a conversation: the message that raised it, its time and summary, and when
 * it expires.
 */
public class RemindItem {

    public MsgCode msgCode;

    public long msgTime;

    public String summary;

    public long expireTime;
}
