/*
 * Supplies a view-config service that turns every option off. Each boolean check returns false,
 * the audio play mode is 0, setReadUnreadText does nothing, and getMessageDirection returns null.
 * An instance can be registered with MessageViewConfigManager for a channel and biz type pair.
 */
package com.taobao.message.chat.component.messageflow;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

public class MessageViewConfigAdapterWrapper implements IMessageViewConfigService {
    @Override
    public boolean showReadStatus(Message message) {
        return false;
    }

    @Override
    public boolean isEnableQuote(long position, Message message, TextMsgBody textMsgBody, ConversationIdentifier conversationIdentifier) {
        return false;
    }

    @Override
    public boolean isCanQuote(long position, Message message, TextMsgBody textMsgBody, ConversationIdentifier conversationIdentifier) {
        return false;
    }

    @Override
    public boolean enableReadStatus(int sendState, Message message) {
        return false;
    }

    @Override
    public void setReadUnreadText(Message message, MessageVO messageVO, ConversationIdentifier conversationIdentifier) {
        return;
    }

    /**
     * Returns null rather than a direction, so callers using this service must cope with a missing
     * direction.
     */
    @Override
    public NewMessageExtUtil.Direction getMessageDirection(Message message) {
        return null;
    }

    @Override
    public int getAudioPlayMode() {
        return 0;
    }

    @Override
    public boolean isShowAudioText() {
        return false;
    }

    @Override
    public boolean enableAudioAutoPlay() {
        return false;
    }

    @Override
    public boolean needReadStatusCorrecting(Message message) {
        return false;
    }
}
