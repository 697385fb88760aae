/*
 * Coordinates the chat input bar with the message list and with the voice, recent-image,
 * expression and multi-select option panels by reacting to bubble events. setProps must run first:
 * it reads the target nick, conversation, activity, biz type, identifier and data source from the
 * parent's runtime context, builds the MessageSender and loads the localized send label.
 * handleEvent then routes each event by name: text sends go from the input component to the
 * sender, panel toggles assemble child components the first time they are needed, and text changes
 * swap the right-hand tool between the plus item and a send button. A child component is assembled
 * only while it still has no parent.
 */
package com.taobao.message.chat.component.composeinput;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.audiofloat.AudioFloatOpenComponent;
import com.taobao.message.chat.component.audioinput.AudioRecordComponent;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.view.IChatInputView;
import com.taobao.message.chat.component.composeinput.base.AbMessageFlowWithInputOpenPresenter;
import com.taobao.message.chat.component.composeinput.config.ChatInputConfigService;
import com.taobao.message.chat.component.expression.IExpressionService;
import com.taobao.message.ui.expression.base.ExpressionVO;
import com.taobao.message.chat.component.pluginpanel.MPMessageMoreOptionsComponent;
import com.taobao.message.chat.component.pluginpanel.MPMessageMoreOptionsState;
import com.taobao.message.chat.component.recentimage.RecentImageComponent;
import com.taobao.message.chat.message.MessageSender;
import com.taobao.message.chat.track.UTWrapper;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.Event;
import com.taobao.message.datasdk.facade.message.newmsgbody.Quote;
import com.taobao.message.datasdk.facade.message.param.ImageParam;
import com.taobao.message.datasdk.facade.message.param.TextParam;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uikit.media.expression.EmotionConfiger;
import com.taobao.message.ui.biz.presenter.ExpressionSpanBuilder;
import com.taobao.message.uikit.media.impl.SystemCamera;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.statistic.CT;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 消息和输入窗口都可见的 open presenter
 *
 */

public class ComMessageFlowWithInputOpenPresenter extends AbMessageFlowWithInputOpenPresenter {

    private static final String TAG = "MessageFlowWithInputOpe";

    /**
     * Set in setProps only when the conversation param is a Conversation instance; otherwise it
     * keeps its previous value, which is null on the first call.
     */
    private Conversation mConversation;

    private String mTargetLongNick;

    /**
     * Owning chat component: supplies the runtime context and props, and assembles, adds and shows
     * or hides the child components and menus used below.
     */
    private ChatComponent parent;
    private InputContract.IInput chatInputOpenComponent;
    private MessageFlowContract.IMessageFlow messageFlowOpenComponent;
    /**
     * Assembled into the parent, together with audioFloatOpenComponent, on the first voice toggle;
     * only this component's parent is checked.
     */
    private AudioRecordComponent audioRecordComponent;
    private AudioFloatOpenComponent audioFloatOpenComponent;
    /**
     * Assembled on the first plus expansion; its photo popup is hidden before every text send and
     * when the plus panel collapses.
     */
    private RecentImageComponent recentImageComponent;
    private MPMessageMoreOptionsComponent mpMessageMoreOptionsComponent;

    /**
     * These defaults stay in place until setProps replaces all three with localized resource
     * strings; senText becomes the send button's title and content description.
     */
    private String senText = "send";
    private String sendOpenTip = "open";
    private String sendCloseTip = "close";

    /**
     * 包含chatInputOpenComponent 和 messageFlowOpenComponent
     *
     * @param chatInputOpenComponent
     * @param messageFlowOpenComponent
     */
    public ComMessageFlowWithInputOpenPresenter(final ChatComponent parent,
                                                final InputContract.IInput chatInputOpenComponent,
                                                final MessageFlowContract.IMessageFlow messageFlowOpenComponent,
                                                final AudioRecordComponent audioRecordComponent,
                                                AudioFloatOpenComponent audioFloatOpenComponent,
                                                RecentImageComponent recentImageComponent,
                                                MPMessageMoreOptionsComponent mpMessageMoreOptionsComponent) {
        // The constructor only stores references; runtime values are read later in setProps.
        this.parent = parent;
        this.chatInputOpenComponent = chatInputOpenComponent;
        this.messageFlowOpenComponent = messageFlowOpenComponent;
        this.audioRecordComponent = audioRecordComponent;
        this.audioFloatOpenComponent = audioFloatOpenComponent;
        this.recentImageComponent = recentImageComponent;
        this.mpMessageMoreOptionsComponent = mpMessageMoreOptionsComponent;
    }

    /**
     * Created in setProps, so the text and expression send paths in handleEvent need setProps to
     * have run first.
     */
    private MessageSender messageSender;
    /**
     * identify and dataSource together select the IExpressionService instance from
     * DelayInitContainer and are also passed to the MessageSender.
     */
    private String identify;
    private String dataSource;

    /**
     * Read from the parent's props; passed to the sender and recorded as a string in system
     * emotion click tracking.
     */
    private int bizType;

    /**
     * Used for the label strings, toasts, starting expression activities and send button sizes;
     * null until setProps runs.
     */
    private Activity activity;

    @Override
    public void setProps() {
        RuntimeContext runtimeContext = parent.getRuntimeContext();
        mTargetLongNick = runtimeContext.getParam().getString(KEY_TARGET_NICK);
        Serializable ser = runtimeContext.getParam().getSerializable(KEY_CONVERSATION);
        if (ser instanceof Conversation) {
            mConversation = (Conversation) ser;
        }
        activity = runtimeContext.getContext();
        // The cast requires the parent's props to be a MessageFlowContract.Props; any other type
        // throws ClassCastException here.
        bizType = ((MessageFlowContract.Props)parent.getProps()).getBizType();
        identify = runtimeContext.getIdentifier();
        dataSource = ChatConstants.getDataSourceType(runtimeContext.getParam());
        // The conversation code comes straight from the "conversation_code" param; the sender is
        // built from it, the biz type, the identifier and the data source.
        messageSender = new MessageSender(bizType, runtimeContext.getParam().getString("conversation_code"), identify, dataSource);
        messageSender.setDispatchParent(this);
        // The camera is bound to the activity with REQUEST_CODE_TAKE_PICTURE as its result code.
        mCamera = new SystemCamera(activity,REQUEST_CODE_TAKE_PICTURE);

        // These lookups need the activity read above, so they must stay after it is assigned.
        senText = activity.getString(R.string.alimp_chat_input_item_send);
        sendOpenTip = activity.getString(R.string.alimp_chat_input_item_send_open_tip);
        sendCloseTip = activity.getString(R.string.alimp_chat_input_item_send_close_tip);
    }

    /**
     * Intentionally empty; all setup happens in setProps.
     */
    @Override
    public void start() {
    }

    /**
     * Returns the item given through setAddChatInputItemVO, or logs an error and returns null,
     * which makes showAddChatItem fall back to the config service.
     */
    private ChatInputItemVO getAddChatInputItemVO() {
        if(addChatInputItemVO != null) {
            return addChatInputItemVO;
        } else {
            MessageLog.e(TAG,"getAddChatInputItemVO is return null, maybe need hidden!");
        }
        return null;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // True marks the cases consumed here; the delete, touch, focus, selection and multi-choice
        // cases return false even after acting on the event.
        if(event == null){
            return false;
        }
        if (TextUtils.equals(event.name,
                "voice")) {
            handleVoiceButton(event);
            return true;
        }
        if (TextUtils.equals(event.name,
                "plus")) {
            handleOpenButton(event);
            return true;
        }
        // The send button and the soft keyboard's action both send the current text.
        if (TextUtils.equals(event.name,
                "send")
                || TextUtils.equals(event.name,
                "event.input.softkeyboard.click")) {
            // 发文字
            if (TextUtils.isEmpty(chatInputOpenComponent.getInputText().toString().trim())) {
                // Whitespace-only input, for example "   ", trims to empty, so only a toast is
                // shown, and only while the activity is alive; the event still counts as handled.
                if(activity != null && !activity.isFinishing()){
                    TBToast.a(activity,activity.getString(R.string.alimp_send_empty_msg_toast)).h();
                }

                return true;
            }
            // The recent-image popup is closed before the message goes out.
            recentImageComponent.hidePopupPhotoWindow();
            List<String> atUserIds = null;
            // The optional mention list is cast without checking its element type.
            if (event.data != null && event.data.containsKey("atUserIds")) {
                atUserIds = (List<String>) event.data.get("atUserIds");
            }
            Quote quote = null;
            // A quote is attached only when the value under "MPMDataQuote" is really a Quote.
            if (event.data != null && event.data.containsKey("MPMDataQuote")
                    && event.data.get("MPMDataQuote") instanceof Quote) {
                quote = (Quote) event.data.get("MPMDataQuote");
            }
            // The untrimmed text is sent, so " hi " goes out with its spaces; only the emptiness
            // check uses the trimmed form.
            String sendText = chatInputOpenComponent.getInputText().toString();
            // The input is cleared after its text is read and before the send call.
            chatInputOpenComponent.cleanInputText();
            TextParam textParam = new TextParam(sendText, null, atUserIds, quote);
            messageSender.sendText(textParam);
            return true;
        }
        if (TextUtils.equals(event.name,
                "event.message.input.texChanged")) {
            handleInputTextChanged(event);
            return true;
        }
        if (TextUtils.equals(event.name,
                "event.message.input.deleteText")) {
            // Returned unhandled so that other handlers can process the deletion.
            return false;
        }
        if (TextUtils.equals(event.name, "event.message.msgflow.touch")
                ) {
            // Touching the message list clears the input selection and hides the keyboard, but it
            // returns false so the list can still handle the touch.
            chatInputOpenComponent.cleanSelect(null);// 取消input的选中状态
            chatInputOpenComponent.hideContentAndSoftInput();// 隐藏软键盘
            return false;
        }
        if (TextUtils.equals(event.name, "event.message.input.focus")) {
            // When the input gains focus, the list scrolls to the bottom after 200 ms unless
            // smartReload returns true; losing focus does nothing.
            if ((event.boolArg0)) {
                UIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != messageFlowOpenComponent && !messageFlowOpenComponent.smartReload()) {
                            messageFlowOpenComponent.scrollToBottom();
                        }
                    }
                }, 200);
            }
            return false;
        }
        if (TextUtils.equals(event.name, "event.message.msgflow.selected")) {
            // A null selection counts as zero, so the options are enabled only when at least one
            // message is selected.
            int messageCount = messageFlowOpenComponent.getSelectedMessages() == null ? 0 : messageFlowOpenComponent.getSelectedMessages().size();
            MPMessageMoreOptionsState messageMoreOptionsState = new MPMessageMoreOptionsState();
            messageMoreOptionsState.itemList = mpMessageMoreOptionsComponent.getMessageMoreOptionsItem();
            messageMoreOptionsState.optionsEnable = messageCount != 0;
            mpMessageMoreOptionsComponent.getPresenterImpl().setState(messageMoreOptionsState);
            return false;
        }
        if (TextUtils.equals(event.name,
                "click_expression")) {
            handleExpressionClick(event);
            return true;
        }
        // The store and manager screens are started with request codes 1 and 2; the custom
        // expression manager uses 3.
        if (TextUtils.equals(event.name, "click_expression_package_add")) {
            chatInputOpenComponent.cleanSelect(null);
            chatInputOpenComponent.hideContentAndSoftInput();
            Intent intent = DelayInitContainer.getInstance().get(IExpressionService.class, identify, dataSource).getStoreActivityIntent(activity);
            activity.startActivityForResult(intent, 1);
            return true;
        }
        if (TextUtils.equals(event.name, "click_expression_package_manager")) {
            chatInputOpenComponent.cleanSelect(null);
            chatInputOpenComponent.hideContentAndSoftInput();
            Intent intent = DelayInitContainer.getInstance().get(IExpressionService.class, identify, dataSource).getManagerActivityIntent(activity);
            activity.startActivityForResult(intent, 2);
            return true;
        }
        if (TextUtils.equals(event.name,
                "event.message.msgflow.enterMultiChoiceMode")) {
            // On entering multi-choice mode the options menu is assembled and added only the first
            // time, then it replaces the input bar; on leaving, the input bar comes back and the
            // menu is hidden.
            if (event.boolArg0) {
                if (mpMessageMoreOptionsComponent.getParent() == null) {
                    parent.assembleComponent(mpMessageMoreOptionsComponent);
                    parent.addMessageMoreOptionMenu();
                }
                chatInputOpenComponent.hideContentAndSoftInput();
                parent.setMessageMoreOptionMenuVisibility(true);
                parent.setChatInputVisibility(false);
            }else{
                parent.setChatInputVisibility(true);
                parent.setMessageMoreOptionMenuVisibility(false);
            }
        }
        return false;
    }

    /**
     * 处理直接点击表情事件
     *
     * @param event
     */
    private void handleExpressionClick(BubbleEvent<?> event) {

        // The type picks the action: 2 deletes a character, 1 inserts a system emotion, 3 opens
        // the custom expression manager and 0 sends a custom expression; any other type does
        // nothing.
        ExpressionVO model = (ExpressionVO) event.object;
        if (model == null) {
            return;
        }
        if (model.type == 2) {//删除
            chatInputOpenComponent.deleteInputChar();
            return;
        }
        if (model.type == 1) {//系统表情
            int index = chatInputOpenComponent.getInputSelectionStart();
            // A selection start of -1 means there is no cursor, so nothing is tracked or inserted.
            if(index != -1) {
                HashMap<String, String> ext = new HashMap<>(3);
                String bizType = String.valueOf(this.bizType);
                ext.put("code", model.value);
                ext.put("meaning", model.description);
                ext.put("bizType", bizType);
                MessageLog.e("cbq@emotion", "UT click system emotion, ext is" + ext.toString());
                // The click is recorded under a V2 event name when the emotion V2 config is on,
                // and with the same ext map either way.
                if (EmotionConfiger.INSTANCE.useEmotionV2()) {
                    UTWrapper.recordClick(activity, CT.Button, "Expression_Click_V2", bizType, ext);
                } else {
                    UTWrapper.recordClick(activity, CT.Button, "Expression_Click", bizType, ext);
                }
                // The emotion is inserted at the cursor as a span built from its icon resource and
                // its code value.
                chatInputOpenComponent.getInputEditableText().insert(index, ExpressionSpanBuilder.getSpanWithCache(Env.getApplication(), model.iconRes, model.value));
            }
            return;
        }

        if (model.type == 3) {//跳转到表情管理界面
            Intent intent = DelayInitContainer.getInstance().get(IExpressionService.class, identify, dataSource).getCustomExpressionManageActivityIntent(activity, model.pid);
            activity.startActivityForResult(intent, 3);
            return;
        }

        if(model.type == 0){//自定义表情
            // A custom expression is sent as an image only when its icon URL is a network URL;
            // iconUrl fills both the first and the last ImageParam argument.
            if(model != null && !TextUtils.isEmpty(model.iconUrl)){
                if(URLUtil.isNetworkUrl(model.iconUrl)){
                    ImageParam param = new ImageParam(model.iconUrl, model.width, model.height, model.mineType, model.iconUrl);
                    messageSender.sendExpression(param);
                }else{
                    MessageLog.e(TAG, "sendExpression 表情url异常 iconUrl=" + model.iconUrl);
                }
            }else{
                MessageLog.e(TAG, "sendExpression 表情为空");
            }
        }
    }

    /**
     * boolArg0 true switches to voice mode: it assembles the recorder and float components on
     * first use, puts the recorder view in place of the edit box, hides the keyboard and panel,
     * and shows the plus item. False restores the edit box and shows the send button only if text
     * remains.
     */
    private void handleVoiceButton(Event<?> event) {
        if ((event.boolArg0)) {
            // 需要开启录音
            if (audioRecordComponent.getParent() == null) {
                parent.assembleComponent(audioRecordComponent);
                parent.assembleComponent(audioFloatOpenComponent);
                parent.addAudioFloat();
            }
            chatInputOpenComponent.replaceEditInput(audioRecordComponent.getUIView());
            chatInputOpenComponent.hideContentAndSoftInput();
            showAddChatItem();
        } else {
            //关闭录音
            chatInputOpenComponent.replaceEditInput(null);
            if (!TextUtils.isEmpty(chatInputOpenComponent.getInputText())) {
                showSendButton();
            }
        }
    }

    /**
     * 处理+ 事件
     *
     * @param event
     */
    private void handleOpenButton(Event<?> event) {
        // Expanding loads recent images, restores the edit box and shows the extend panel, while
        // collapsing closes the photo popup and brings back the keyboard.
        if ((event.boolArg0)) {// +按钮展开
            if (recentImageComponent.getParent() == null) {
                parent.assembleComponent(recentImageComponent);
                parent.addRecentImage();
            }
            recentImageComponent.checkRecentImage();
            chatInputOpenComponent.replaceEditInput(null);
            chatInputOpenComponent.showExtendPanel();
        } else {// +按钮收起
            recentImageComponent.hidePopupPhotoWindow();
            chatInputOpenComponent.showSoftInput();
        }
        // Both branches scroll the list to the bottom after 50 ms unless smartReload returns true.
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != messageFlowOpenComponent && !messageFlowOpenComponent.smartReload()) {
                    messageFlowOpenComponent.scrollToBottom();
                }
            }
        }, 50);
    }

    /**
     * 输入文本发生改变
     *
     * @param event
     */
    private void handleInputTextChanged(BubbleEvent<?> event) {
        // Needs event.data with a "charsequence" entry; TextUtils.isEmpty treats a null value as
        // empty, so it shows the plus item.
        CharSequence charSequence = (CharSequence) event.data.get("charsequence");
        if (TextUtils.isEmpty(charSequence)) {
            showAddChatItem();
        } else {
            showSendButton();
        }
    }

    /**
     * Swaps the send button for the plus item; the containment checks stop repeated calls from
     * adding duplicates.
     */
    private void showAddChatItem() {
        if (chatInputOpenComponent.containsChatInputItem("send")) {
            chatInputOpenComponent.removeChatInputTool("send");
        }
        if (!chatInputOpenComponent.containsChatInputItem("plus")) {
            ChatInputItemVO chatInputItemVO = getAddChatInputItemVO();
            if(chatInputItemVO == null) {
                // Falls back to the config service's recovery item; if both are null, no tool is
                // added.
                ChatInputConfigService service = DelayInitContainer.getInstance().get(ChatInputConfigService.class);
                if(service != null) {
                    chatInputItemVO = service.getSendButtonRecoverItem();
                }
            }
            if(chatInputItemVO != null) {
                chatInputOpenComponent.addChatInputTool(chatInputItemVO);
            }
        }
    }

    /**
     * Swaps the plus item for a send button; its "send" id matches the event name that handleEvent
     * treats as a text send.
     */
    private void showSendButton() {
        if (chatInputOpenComponent.containsChatInputItem("plus")) {
            chatInputOpenComponent.removeChatInputTool("plus");
        }
        if (!chatInputOpenComponent.containsChatInputItem("send")) {
            // A new send item is built each time it is absent, using the same drawable for both
            // icon arguments and a size taken from integer resources.
            ChatInputItemVO sendItem = new ChatInputItemVO(1, "send", IChatInputView.ChatInputPosition.RIGHT
            );
            sendItem.setTitle(senText, senText);
            sendItem.setIconUrl(SchemeInfo.a(R.drawable.mp_chat_input_send_button_bg), SchemeInfo.a(R.drawable.mp_chat_input_send_button_bg));
            sendItem.setSize(activity.getResources().getInteger(R.integer.mp_chat_input_send_width),
                    activity.getResources().getInteger(R.integer.mp_chat_input_send_height));
            sendItem.setContentDescription(senText, senText);
            chatInputOpenComponent.addChatInputTool(sendItem);
        }
    }

    /**
     * Set by the owner through setAddChatInputItemVO; it stays null until then.
     */
    private ChatInputItemVO addChatInputItemVO;
    @Override
    public void setAddChatInputItemVO(ChatInputItemVO chatInputItemVO) {
        this.addChatInputItemVO = chatInputItemVO;
    }

    public static final String KEY_TARGET_NICK = "targetNick";// 目标聊天用户nick

    public static final String KEY_CONVERSATION = "conversation";// 会话实例

    public static final int REQUEST_CODE_MAP = 100;

    public static final int REQUEST_CODE_ALBUM = 101;

    /**
     * Passed to SystemCamera in setProps as its request code.
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 102;

    private SystemCamera mCamera;

}
