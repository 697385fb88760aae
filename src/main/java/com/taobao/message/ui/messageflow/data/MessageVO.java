/*
 * A list-row view model that wraps an original message object together with its display state:
 * head side, send, upload and read status, sender name, avatar, unread labels and a typed content
 * payload. Equality, hash code and text form come from originMessage when it is set, so two
 * wrappers around equal messages count as equal in collections.
 */
package com.taobao.message.ui.messageflow.data;

public class MessageVO<Content> {

    public static final int HEAD_TYPE_NONE = 0;
    public static final int HEAD_TYPE_LEFT = 1;
    public static final int HEAD_TYPE_RIGHT = 2;
    /**
     * The presenter's auto-scroll rules check whether the last row has HEAD_TYPE_RIGHT.
     */
    public int headType = HEAD_TYPE_NONE;

    public int msgType;
    public Object originMessage;

    public static final int SEND_STATUS_SENDING = 11;
    public static final int SEND_STATUS_SUCCESS = 12;
    public static final int SEND_STATUS_FAIL = 13;

    /**
     * This shares the value 11 with SEND_STATUS_SENDING, so the two can't be told apart by value.
     */
    public static final int SEND_STATUS_INIT = 11;

    public int uploadStatus;
    public int uploadProgress;
    public int sendStatus;
    public String tag;
    public int[] tagBgColors;


    public String headUrl = "https://gw.alicdn.com/tfs/TB1HkJ0RXXXXXaNXFXXXXXXXXXX-120-120.png";
    public String senderName = "匿名";
    public boolean mergeHead = false;


    public long sendTime;
    public int deleteStatus;
    public static final int READ_STATUS_UNREAD = 0;
    public static final int READ_STATUS_READ = 1;
    public int readStatus;

    public boolean needBubble = false;
    public boolean needName = true;
    public boolean needReadStatus = false;
    public boolean needSendFailStatus = true;
    public boolean needSendingStatus = true;
    public boolean needMergeTimeInterval = true;

    // 未读条数
    public int unReadCount;
    // 未读状态标签颜色
    public int tagColor = 0;
    // 已读文字
    public String readText = "";
    // 未读文字
    public String unReadText = "";
    // 未读点击是否响应
    public boolean unReadEnableClick;
    // 引用消息显示名
    public String quoteMsgDisplayName = "";
    public Content content;

    @Override
    public int hashCode(){
        // Uses the wrapped message's hash when there is one, to stay consistent with equals.
        // Otherwise it falls back to identity hashing.
        return originMessage != null ? originMessage.hashCode() : super.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        // isInstance accepts any MessageVO, or a subclass, whatever its Content type argument.
        if (object == null || !MessageVO.class.isInstance(object)) {
            return false;
        }
        // When this wrapper has no originMessage, only the identical object is equal. Otherwise
        // the wrapped messages are compared, including against a null originMessage on the other
        // side.
        return originMessage != null
                ? originMessage.equals(((MessageVO) object).originMessage)
                : super.equals(object);
    }

    @Override
    public String toString() {
        return originMessage != null ? originMessage.toString() : super.toString();
    }
}
