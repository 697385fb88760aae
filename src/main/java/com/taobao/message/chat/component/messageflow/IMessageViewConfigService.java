package com.taobao.message.chat.component.messageflow;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * 配置相关代理
 *
 */

public interface IMessageViewConfigService {
    /**
     * Allowed values for getAudioPlayMode.
     */
    public @interface AudioPlayMode {
        /**
         * Playback mode is chosen automatically rather than fixed to the earpiece.
         */
        int AUTO = 0;
        int EARPHONE = 1;
    }

    /**
     * 是否支持音频转文字
     *
     * @return
     */
    boolean isShowAudioText();

    /**
     * 获取音频播放模式，听筒或者喇叭
     *
     * @return
     */
    @AudioPlayMode
    int getAudioPlayMode();

    /**
     * 是否支持语音自动播放
     *
     * @return
     */
    boolean enableAudioAutoPlay();


    /**
     * 获取消息方向
     *
     * @param message
     * @return
     */
    NewMessageExtUtil.Direction getMessageDirection(Message message);

    /**
     * 是否支持已读未读显示功能
     *
     * @return
     */
    boolean showReadStatus(Message message);

    /**
     * 是否开启已读未读显示
     *
     * @param position
     * @param message
     * @return
     */
    boolean enableReadStatus(int position, Message message);

    /**
     * 消息未信任时设置为false，触发消息已读未读显示定时校正，消息状态确认后再设置为true
     *
     * @return
     */
    boolean needReadStatusCorrecting(Message message);

    /**
     * 设置已读未读文字显示
     *
     * @param readMessage
     * @param messageVO
     * @param identifier
     */
    void setReadUnreadText(Message readMessage, MessageVO messageVO, ConversationIdentifier identifier);

    /**
     * 消息是否支持引用
     *
     * @param position
     * @param message
     * @param textMsgBody
     * @param conversationIdentifier
     * @return
     */
    boolean isEnableQuote(long position, Message message, TextMsgBody textMsgBody, ConversationIdentifier conversationIdentifier);

    /**
     * 是否支持引用
     * 部分无法下载的消息需要过滤都不能做引用。
     *
     * @param position
     * @param message
     * @param textMsgBody
     * @param conversationIdentifier
     * @return
     */
    boolean isCanQuote(long position, Message message, TextMsgBody textMsgBody, ConversationIdentifier conversationIdentifier);

}
