/*
 * Turns raw SDK text messages into display content for the message flow, choosing between a
 * quoted-reply body and a plain text body. convert wraps the original payload in a TextMsgBody and
 * runs URL-content parsing on it. It then asks the conversation's view config service whether
 * quoting is enabled and whether this message may itself be quoted. The result goes onto the
 * MessageVO, and the bubble flag is cleared.
 */
package com.taobao.message.chat.message.text;

import com.taobao.message.ui.messageflow.view.extend.text.Text;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.component.messageflow.IMessageViewConfigService;
import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.Arrays;

public class TextMessageConverter implements ITypeMessageConverter {
    /**
     * Returns false if the context has no config service, and also if the service call throws, so
     * a failing check only hides the quote option.
     */
    private boolean isCanQuote(Message message, TextMsgBody textMsgBody, ConvertContext convertContext) {
        IAccount account = null;
        boolean ret = false;
        ConversationIdentifier conversationIdentifier = null;
        IMessageViewConfigService configService = convertContext.getMessageViewConfigService();
        account = convertContext.getAccount();
        conversationIdentifier = convertContext.getConversationIdentifier();
        try {
            if (configService != null) {
                ret = configService.isCanQuote(account.getUserId(), message, textMsgBody, conversationIdentifier);
            }
        } catch (Throwable e) {
            MessageLog.e("quote", e.toString());
            ret = false;
        }
        return ret;
    }

    /**
     * Same guard as isCanQuote, applied to whether the quoted form may be rendered at all; any
     * Throwable becomes false.
     */
    private boolean isEnableQuote(Message message, TextMsgBody textMsgBody, ConvertContext convertContext) {
        IAccount account = null;
        boolean ret = false;
        ConversationIdentifier conversationIdentifier = null;
        IMessageViewConfigService configService = convertContext.getMessageViewConfigService();
        account = convertContext.getAccount();
        conversationIdentifier = convertContext.getConversationIdentifier();
        try {
            if (configService != null) {
                ret = configService.isEnableQuote(account.getUserId(), message, textMsgBody, conversationIdentifier);
            }
        } catch (Throwable e) {
            MessageLog.e("quote", e.toString());
            ret = false;
        }
        return ret;
    }

    @Override
    public boolean convert(Message message, ConvertContext convertContext, MessageVO messageVO) {
        // A message with no original data is left unconverted and reported as unhandled by
        // returning false.
        if (message.getOriginalData() != null) {
            boolean handleByText = true;
            TextMsgBody textMsgBody = new TextMsgBody(message.getOriginalData());
            // URL content is parsed on the SDK message before the body is inspected, wrapped in a
            // one-element list.
            NewMessageExtUtil.parseTextMessageUrlContent(Arrays.asList(message));
            // The quoted form needs all four checks: quoting is enabled, a quote part exists, it
            // passes its own validity check, and its type is 101, the same type isSupport accepts;
            // otherwise the message falls through to plain text.
            if (isEnableQuote(message, textMsgBody, convertContext) &&
                    textMsgBody.getQt() != null && textMsgBody.getQt().checkIsValid() &&
                    (textMsgBody.getQt().getT() == 101)) {
                QuoteText quoteText = new QuoteText(new Text(textMsgBody.getText()), textMsgBody.getQt());
                // canQuote decides whether this message gets a quote button, separate from whether
                // it shows a quote itself.
                quoteText.canQuote = isCanQuote(message, textMsgBody, convertContext);
                messageVO.content = quoteText;
                handleByText = false;
            }
            //不满足引用条件时按普通文本消息展示
            if (handleByText) {
                Text text = new Text(textMsgBody.getText());
                text.canQuote = isCanQuote(message, textMsgBody, convertContext);
                messageVO.content = text;
            }
            // Both branches clear needBubble and report success.
            messageVO.needBubble = false;
            return true;
        }
        return false;
    }

    @Override
    public boolean isSupport(int messageType) {
        return messageType == 101;
    }
}
