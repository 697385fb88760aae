/*
 * Lets the user quote an earlier message in a chat. A quote event clears the input, stores the
 * quoted message under the current conversation code, shows the quote bar and opens the soft
 * keyboard. A send event adds a Quote built from the stored message to the event data, then posts
 * a clear. Touching the message flow also clears the quote. Components are saved in fields as they
 * mount, so every handler null-checks them. mQuoteMsgs is the state that handleEvent,
 * handleActionSend and clearQuoteState share.
 */
package com.taobao.message.chatbiz.feature.multi;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.chatbiz.ChatTBSUtil;
import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.extmodel.message.msgbody.Quote;
import com.taobao.message.extmodel.message.msgbody.TextMsgBody;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.ui.biz.MessageFlowWithInputOpenComponent;
import com.taobao.message.ui.chatinput.ChatInputOpenComponent;
import com.taobao.message.ui.layer.ChatLayer;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.uibiz.chat.quote.MPQuoteInputComponent;

import java.util.HashMap;

/**
 * Quote Feature
 */
@ExportExtension
public class QuoteFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.quote";
    private String TAG = "QuoteFeature";
    private MPQuoteInputComponent mMPQuoteInputComponent;
    private ChatInputOpenComponent mChatInputOpenComponent;
    /**
     * Maps a conversation code to the quoted message in that conversation. A second quote in the
     * same conversation replaces the first. clearQuoteState removes the entry.
     */
    private HashMap<String, Message> mQuoteMsgs = new HashMap<>(4);

    @Override
    public void componentWillMount(@NonNull ChatLayer chatLayer) {
        super.componentWillMount(chatLayer);
        // Each observer subscription is kept in mDisposables. The DefaultChatComponent observer
        // only logs. The other two observers save their mounted component for later events.
        mDisposables.add(observeComponentById("DefaultChatComponent", MessageFlowWithInputOpenComponent.class)
            .e(component -> {
                if (MessageLog.isDebug()) {
                    MessageLog.d("quote", "componentWillMount");
                }
            }));
        mDisposables.add(observeComponentById("id_quote_input_comp", MPQuoteInputComponent.class)
            .e(component -> {
                if (MessageLog.isDebug()) {
                    MessageLog.d("quote", "componentWillMount");
                }
                mMPQuoteInputComponent = component;
            }));
        mDisposables.add(observeComponentById("DefaultChatInputComponent", ChatInputOpenComponent.class)
            .a(component -> {
                mChatInputOpenComponent = component;
            }, throwable -> MessageLog.e(TAG, throwable.toString())));
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (MessageLog.isDebug()) {
            MessageLog.d("quote", "handleEvent" + event.name);
        }
        // Only a quote event carrying a MessageVO enters this branch; the instanceof check also
        // rejects a null object.
        if (equalsEvent(event, "MPMEventQuote") &&
            event.object != null && event.object instanceof MessageVO) {
            ChatTBSUtil.ctrlClick("Message_Reply");
            MessageVO messageVO = (MessageVO)event.object;

            String nickName = messageVO.senderName;

            // If originMessage is null, or the nickname or sender id is empty, control falls
            // through to the generic event checks below and then to super.
            if (messageVO.originMessage != null) {
                Message message = (Message)messageVO.originMessage;
                String userId = message.getSender() != null ? message.getSender().getTargetId() : null;
                if (MessageLog.isDebug()) {
                    MessageLog.d("quote", "nickName = " + nickName + ", userId = " + userId);
                }
                // Once both values are present, the method returns false even when the input
                // component or conversation is not ready, so super is skipped.
                if (!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(userId)) {
                    if (mChatInputOpenComponent != null && mConversation != null
                            && mConversation.getConvCode() != null) {
                        // The draft is cleared before the message is stored, so the quote replaces
                        // any text already typed.
                        mChatInputOpenComponent.cleanInputText();
                        mQuoteMsgs.put(mConversation.getConvCode().getCode(), message);
                        if (MessageLog.isDebug()) {
                            MessageLog.d("quote", "cleanInputText");
                        }
                        if (message != null) {
                            String content = getMessageContent(message);
                            // The bar appears only when getMessageContent is non-empty. For any
                            // other message the entry stays in mQuoteMsgs, but no bar is shown and
                            // no Quote is attached on send.
                            if (message.getSender() != null && !TextUtils.isEmpty(content)) {
                                Quote quote = new Quote(message.getMsgType(), message.getSender().getTargetId(), content);
                                if (mMPQuoteInputComponent != null) {
                                    if (MessageLog.isDebug()) {
                                        MessageLog.d("quote", " showQuoteInputComponent");
                                    }
                                    mMPQuoteInputComponent.showQuoteInputComponent(quote, messageVO.senderName);
                                    mChatInputOpenComponent.showSoftInput();
                                }
                            }
                        }
                    }
                    return false;
                }
            }

        }

        // A touch cancels the quote, and the event still reaches super.
        if (equalsEvent(event, "EVENT_MESSAGE_FLOW_TOUCH")) {
            clearQuoteState();
        } else if (equalsEvent(event, "send")) {
            handleActionSend(event);
            return false;
        }

        return super.handleEvent(event);
    }

    private void clearQuoteState() {
        if (mMPQuoteInputComponent != null) {
            if (MessageLog.isDebug()) {
                MessageLog.d("quote", " showQuoteInputComponent");
            }
            mMPQuoteInputComponent.hideQuoteInputComponent();
        }
        MessageLog.e(TAG, "clearQuoteState");
        // The draft is wiped only when a stored quote was actually removed, so a touch with no
        // active quote leaves typed text alone.
        if (mConversation != null && mConversation.getConvCode() != null) {
            if (mQuoteMsgs.remove(mConversation.getConvCode().getCode()) != null) {
                if (mChatInputOpenComponent != null) {
                    mChatInputOpenComponent.cleanInputText();
                }
            }

        }
    }

    /**
     * Looks up the stored message for the current conversation. When it has a sender and non-empty
     * content, a Quote goes into event.data under "MPMDataQuote", and a HashMap is created first
     * if data is null.
     */
    private void handleActionSend(BubbleEvent<?> event) {
        if (mConversation != null) {
            if (mConversation.getConvCode() != null) {
                Message message = mQuoteMsgs.get(mConversation.getConvCode().getCode());

                if (message != null) {
                    if (event.data == null) {
                        event.data = new HashMap<>();
                    }

                    String content = getMessageContent(message);
                    if (message.getSender() != null && !TextUtils.isEmpty(content)) {
                        event.data.put("MPMDataQuote", new Quote(message.getMsgType(), message.getSender().getTargetId(), content));
                    }
                }
            }

        }
        // The clear is posted after every send, whether or not a quote was attached, so each send
        // ends by hiding the bar and dropping the stored quote.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                clearQuoteState();
            }
        });
    }

    /**
     * Returns text only for message type 101 with a non-null body that is not type 108 and has
     * delete status other than 2; any other message yields "". For example, a type-101 message
     * with delete status 2 returns "", so no Quote is built. The cast relies on type-101 bodies
     * being TextMsgBody.
     */
    public String getMessageContent(Message message) {
        if (message == null) {
            return "";
        }
        if (message.getMsgType() == 108 || message.getDeleteStatus() == 2) {
            return "";
        }
        if (message.getMsgContent() == null) {
            return "";
        }
        if (message.getMsgType() == 101) {
            return ((TextMsgBody)message.getMsgContent()).getText();
        } else {
            return "";
        }

    }

    @Override
    public void onReceive(NotifyEvent<?> event) {
        super.onReceive(event);
        if (MessageLog.isDebug()) {
            MessageLog.d("quote", "onReceive" + event.name);
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public long delayInitTime() {
        return 300;
    }
}
