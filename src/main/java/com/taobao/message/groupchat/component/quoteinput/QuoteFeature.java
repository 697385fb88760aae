/*
 * Manages quoting a message in a group chat. A quote event stores the message under the
 * conversation code, clears the input, may add an @ mention of the sender, and shows a quote
 * header above the input. A send event attaches a Quote built from the stored message to the event
 * data, then clears the quote state through UIHandler; touching the message flow also clears it.
 * The chat, quote-input and chat-input components arrive through componentWillMount subscriptions,
 * so handlers check them for null. The quoted text is cached in the message's local ext for reuse
 * at send time.
 */
package com.taobao.message.groupchat.component.quoteinput;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chat.CommonBizFeature;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.message.newmsgbody.Quote;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.groupchat.groupat.GroupAtHelper;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.HashMap;

/**
 * Quote feature; also handles the send event by attaching the quoted message.
 */
@ExportExtension
public class QuoteFeature extends ChatBizFeature {
    /**
     * Returned by getName.
     */
    public static final String NAME = "extension.message.chat.quote";
    private String TAG = "QuoteFeature";

    /**
     * These three are filled in asynchronously by the subscriptions in componentWillMount and stay
     * null until their component is observed.
     */
    private QuoteInputComponent mQuoteInputComponent;
    private ChatContract.IChat mMessageFlowWithInputOpenComponent;
    private InputContract.IInput mChatInputOpenComponent;

    /*
     * every conversation hold a Message to quote if needed
     */
    private HashMap<String, Message> mQuoteMsgs = new HashMap<>(4);

    /**
     * msg tag for local ext ,save quote content
     */
    private static final String KEY_QUOTE_CONTENT = "quote_content_ref";
    /**
     * Created once the chat component is observed. The quote event uses it to insert an @ mention
     * of the quoted sender.
     */
    private GroupAtHelper groupAtHelper;

    /**
     * Hides the quote header and detaches it from the chat. The input text is cleared only if a
     * quote was actually stored for the current conversation, so a touch with no pending quote
     * keeps what the user typed.
     */
    private void clearQuoteState() {
        if (mQuoteInputComponent != null) {
            if (MessageLog.isDebug()) {
                MessageLog.d("quote", " showQuoteInputComponent");
            }
            mQuoteInputComponent.hideQuoteInputComponent();
            if (mMessageFlowWithInputOpenComponent != null) {
                mMessageFlowWithInputOpenComponent.removeInputHeader(mQuoteInputComponent.getUIView(), false);
            }
        }
        MessageLog.e(TAG, "clearQuoteState");
        if (mConversation != null && mConversation.getConversationCode() != null) {
            if (mQuoteMsgs.remove(mConversation.getConversationCode()) != null) {
                if (mChatInputOpenComponent != null) {
                    ((InputContract.Interface) mChatInputOpenComponent).cleanInputText();
                }
            }
        }
    }

    private void handleActionSend(BubbleEvent event) {
        if (mConversation != null && mConversation.getConversationCode() != null) {
            // Only the quote stored for the current conversation is attached.
            Message msg = mQuoteMsgs.get(mConversation.getConversationCode());
            if (msg != null) {
                // A data map is created when the event has none, so the Quote can be added.
                if (event.data == null) {
                    event.data = new HashMap();
                }
                String quoteContent = getMessageContent(msg);
                // No Quote is added when the sender is missing or the message yields no text. The
                // event still proceeds as a normal send.
                if (msg.getSender() != null && !TextUtils.isEmpty(quoteContent)) {
                    Quote quote = new Quote(101, msg.getSender().getTargetId(),
                            quoteContent);
                    event.data.put("MPMDataQuote", quote);
                }
            }
        }
        // Clearing is posted to UIHandler rather than run inline, and it runs whether or not a
        // Quote was attached.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                clearQuoteState();
            }
        });
    }

    /**
     * get display content of message
     */
    public String getMessageContent(Message msg) {
        // Resolution order: null message, then type 108 or status 2, then the cached ext text,
        // then a text body decoded from the original data for type 101. Every other case gives "".
        // For example, a type-101 message with no cache returns its TextMsgBody text.
        if (msg == null) {
            return "";
        }
        // message type 108 or status 2 has no quotable content
        if (msg.getMsgType() == 108 || msg.getStatus() == 2) {
            return "";
        }
        if (msg.getLocalExt().get(KEY_QUOTE_CONTENT) != null) {
            return (String) msg.getLocalExt().get(KEY_QUOTE_CONTENT);
        } else {
            if (msg.getOriginalData() == null) {
                return "";
            }
            if (msg.getMsgType() == 101) {
                TextMsgBody textMsgBody = new TextMsgBody(msg.getOriginalData());
                return textMsgBody.getText();
            } else {
                return "";
            }
        }
    }

    @Override
    public boolean handleEvent(BubbleEvent event) {
        if (MessageLog.isDebug()) {
            MessageLog.d("quote", "handleEvent" + event.name);
        }
        // Returns false after handling a valid quote and does not call super. Malformed quote
        // events fall through to super.
        if (CommonBizFeature.equalsEvent(event, "MPMEventQuote")) {
            if (event.object != null && event.object instanceof MessageVO) {
                MessageVO messageVO = (MessageVO) event.object;
                String nickName = messageVO.senderName;
                Object quoteQuoteMessage = messageVO.originMessage;
                if (quoteQuoteMessage != null) {
                    Message msg = (Message) quoteQuoteMessage;

                    String userId = msg.getSender() != null ? msg.getSender().getTargetId() : null;
                    if (MessageLog.isDebug()) {
                        MessageLog.d("quote", "nickName = " + nickName + ", userId = " + userId);
                    }
                    if (!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(userId)) {
                        if (mChatInputOpenComponent != null) {
                            // Without a conversation code there is nowhere to store the quote, so
                            // nothing is shown.
                            if (mConversation == null || mConversation.getConversationCode() == null) {
                                return false;
                            }
                            ((InputContract.Interface) mChatInputOpenComponent).cleanInputText();
                            // Replaces any earlier quote pending in this conversation.
                            mQuoteMsgs.put(mConversation.getConversationCode(), msg);
                            if (MessageLog.isDebug()) {
                                MessageLog.d("quote", "cleanInputText");
                            }
                            if (msg != null) {
                                String messageContent = "";
                                // A non-empty strArg0 supplies the quoted text instead of the
                                // message's own content.
                                if (TextUtils.isEmpty(event.strArg0)) {
                                    messageContent = getMessageContent(msg);
                                } else {
                                    messageContent = event.strArg0;
                                }
                                String currentuserId = String.valueOf(mIAccount.getUserId());
                                //当前账号不是自己的时候才会触发@
                                if (!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(userId)) {
                                    // The @ mention is skipped when quoting one's own message; ids
                                    // are compared as strings.
                                    if (!userId.equals(currentuserId)) {
                                        groupAtHelper.processAt(userId, nickName, false);
                                    }
                                }
                                if (msg.getSender() != null && !TextUtils.isEmpty(messageContent)) {
                                    // Cached so that getMessageContent returns this same text at
                                    // send time.
                                    msg.getLocalExt().put(KEY_QUOTE_CONTENT, messageContent);
                                    Quote quote = new Quote(101, msg.getSender().getTargetId(),
                                            messageContent);

                                    if (mQuoteInputComponent != null) {
                                        if (MessageLog.isDebug()) {
                                            MessageLog.d("quote", " showQuoteInputComponent");
                                        }
                                        mQuoteInputComponent.showQuoteInputComponent(quote, messageVO.senderName);
                                        if (mMessageFlowWithInputOpenComponent != null) {
                                            mMessageFlowWithInputOpenComponent.addInputHeader(mQuoteInputComponent.getUIView(),
                                                    false, 0, 2);
                                        }

                                        // The keyboard opens only when the quote header component
                                        // exists.
                                        mChatInputOpenComponent.showSoftInput();
                                    }
                                }
                            }
                        }
                        return false;
                    }
                }
            }
        } else if (CommonBizFeature.equalsEvent(event, "event.message.msgflow.touch")) {
            // Touching the message list cancels any pending quote.
            clearQuoteState();
        } else if (CommonBizFeature.equalsEvent(event, "send")) {
            // Send is consumed here and not passed to super.
            handleActionSend(event);
            return false;
        }
        return super.handleEvent(event);
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        final String chatString = "DefaultChatComponent";
        // Each subscription is kept in mDisposables.
        mDisposables.add(observeComponentById(chatString, ChatContract.IChat.class)
                .subscribe(chatContractIChat -> {
                    if (MessageLog.isDebug()) {
                        MessageLog.d("quote", "componentWillMount");
                    }
                    mMessageFlowWithInputOpenComponent = chatContractIChat;
                }));

        final String quoteInputString = "id_quote_input_comp";
        mDisposables.add(observeComponentById(quoteInputString, QuoteInputComponent.class)
                .subscribe(quoteInputComponent -> {
                    if (MessageLog.isDebug()) {
                        MessageLog.d("quote", "componentWillMount");
                    }
                    mQuoteInputComponent = quoteInputComponent;
                }));

        final String chatInputString = "DefaultChatInputComponent";
        mDisposables.add(observeComponentById(chatInputString, InputContract.IInput.class)
                .subscribe(input -> {
                    mChatInputOpenComponent = input;
                }, throwable -> {
                    MessageLog.e(TAG, throwable.toString());
                }));
        // A second subscription to the same chat component builds the GroupAtHelper, passing the
        // chat component cast to AbsComponentGroup.
        mDisposables.add(observeComponentById(chatString, ChatContract.IChat.class)
                .subscribe(chat -> {
                    groupAtHelper = new GroupAtHelper(mContext, mEntityType, mIdentity, mDataSource, mTarget,
                            (AbsComponentGroup) chat);
                    groupAtHelper.onComponentLoaded((AbsComponentGroup) chat);
                }));
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
