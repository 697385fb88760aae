/*
 * Builds a chat screen as one component group: a message flow and a text input, plus audio
 * recording, a floating audio indicator, recent images, a more-options menu and an expression
 * panel. The instance initializer creates the message flow, the input and the view.
 * componentWillMount then creates the other children, copies the conversation into the runtime
 * params and adds feature extensions. After the base mount it names the children, sets presenter
 * props, assembles input and flow, and has the view lay out its sub-views. Most public methods
 * forward to the view or the presenter, and onReceive turns header add and remove events into the
 * same calls.
 */
package com.taobao.message.chat.component.composeinput;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.api.component.expression.ExpressionContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.api.component.recentimage.RecentImageViewContract;
import com.taobao.message.chat.component.audiofloat.AudioFloatOpenComponent;
import com.taobao.message.chat.component.audiofloat.view.AudioFloatState;
import com.taobao.message.chat.component.audioinput.AudioRecordComponent;
import com.taobao.message.chat.component.audioinput.base.OnChatVoiceActionListener;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.chatinput.InputComponent;
import com.taobao.message.chat.component.chatinput.feature.draft.DraftFeature;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.composeinput.base.AbMessageFlowWithInputOpenPresenter;
import com.taobao.message.chat.component.composeinput.dynamic.DynamicInputFeature;
import com.taobao.message.chat.component.expression.ExpressionComponent;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.pluginpanel.MPMessageMoreOptionsComponent;
import com.taobao.message.chat.component.recentimage.RecentImageComponent;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.kit.util.ResourceUtil;
import com.taobao.message.uikit.media.audio.AudioInfo;
import com.taobao.message.uikit.media.audio.OnVoiceChangedListener;

/**
 *
 * Chat component with input and messageflows
 */
@ExportComponent(name = ChatComponent.NAME, preload = true)
public class ChatComponent extends BaseComponentGroup
        implements ChatContract.IChat{

    public static final String ID = "DefaultChatComponent";
    public static final String NAME = "component.message.chat.MessageFlowWithInput";

    /**
     * Both are created lazily by getPresenterImpl and getViewImpl, and each is created at most
     * once per instance.
     */
    private AbMessageFlowWithInputOpenPresenter messageFlowWithInputOpenPresenter;
    private MessageFlowWithInputOpenView messageFlowWithInputOpenView;

    private ExpressionComponent expressionComponent;
    private MessageFlowContract.IMessageFlow messageFlowOpenComponent;
    private InputContract.IInput chatInputOpenComponent;
    /**
     * These children are null until componentWillMount runs, unlike the message flow and input,
     * which exist from construction on.
     */
    private AudioRecordComponent audioRecordComponent;
    private RecentImageComponent recentImageComponent;
    private AudioFloatOpenComponent audioFloatOpenComponent;
    private MPMessageMoreOptionsComponent messageMoreOptionsComponent;

    {
        // The two components are assigned before getViewImpl is called, because the view is built
        // with them and keeps the references it receives.
        messageFlowOpenComponent = new MessageFlowComponent();
        chatInputOpenComponent = new InputComponent();
        getViewImpl();
    }

    @Override
    public void componentWillMount(Object params) {
        audioRecordComponent = new AudioRecordComponent();
        audioFloatOpenComponent = new AudioFloatOpenComponent();
        recentImageComponent = new RecentImageComponent();
        expressionComponent = new ExpressionComponent(getRuntimeContext().getIdentifier(),
                ChatConstants.getDataSourceType(getRuntimeContext().getParam()), getRuntimeContext().getContext());
        messageMoreOptionsComponent = new MPMessageMoreOptionsComponent();
        // The conversation is stored under "conversation" and its code under "conversation_code";
        // getChildProps reads that code back and gets null when the params carry no conversation.
        if (params instanceof MessageFlowContract.Props){
            MessageFlowContract.Props props = (MessageFlowContract.Props)params;
            if (props.getConversation() != null){
                getRuntimeContext().getParam().putSerializable("conversation", props.getConversation());
                getRuntimeContext().getParam().putString("conversation_code", props.getConversation().getConversationCode());
            }
        }
        // These extensions are added before the base mount runs, not after it.
        addExtension(new DraftFeature());
        addExtension(new DynamicInputFeature());
        addExtension(new ExpressionFeature());
        super.componentWillMount(params);
        // The ids are set only when the interface implementations are also AbsComponent instances.
        if (chatInputOpenComponent instanceof AbsComponent){
            ((AbsComponent)chatInputOpenComponent).setId("DefaultChatInputComponent");
        }
        if (messageFlowOpenComponent instanceof AbsComponent){
            ((AbsComponent)messageFlowOpenComponent).setId("DefaultMessageFlowComponent");
        }
        expressionComponent.setId("DefaultExpressionComponent");
        // The presenter field is used directly here, so it must already exist through
        // getPresenterImpl by this point. Only the input and the flow are assembled here; the
        // expression component waits until getExpressionInterface is first called.
        messageFlowWithInputOpenPresenter.setProps();
        assembleComponent(chatInputOpenComponent);
        assembleComponent(messageFlowOpenComponent);
        messageFlowWithInputOpenView.addSubViews();
    }

    @Override
    public boolean isAudioMode(){
        if (audioRecordComponent != null && chatInputOpenComponent != null){
            if (audioRecordComponent.getUIView() == chatInputOpenComponent.getEditInput()){
                return true;
            }else {
                return false;
            }
        }
        return false;
    }

    /**
     * Adds the floating indicator to the view and drives it from recorder callbacks: ready shows
     * the mic, voice changes update the amplitude, finish and start errors hide it, and too-long
     * or too-short recordings show a tip.
     */
    public void addAudioFloat(){
        messageFlowWithInputOpenView.addAudioFloat(audioFloatOpenComponent);
        audioRecordComponent.setVoiceChangeListener(new OnVoiceChangedListener() {
            @Override
            public void onVoiceChanged(int type, long time) {
                audioFloatOpenComponent.updateAmplitude(type);
            }
            @Override
            public void onRecordFinish(AudioInfo audioInfo) {
                audioFloatOpenComponent.gone();
            }

            @Override
            public void onRecordStartError() {
                audioFloatOpenComponent.gone();
            }

            @Override
            public void onRecordStartReady() {
                audioFloatOpenComponent.mic();
            }
            @Override
            public void onRecordTimeOut() {
                audioFloatOpenComponent.showWithTip(ResourceUtil.getStringResourceById(R.string.mp_chat_recorder_record_time_long_tip));
            }

            @Override
            public void onRecordTimeShort() {
                audioFloatOpenComponent.showWithTip(ResourceUtil.getStringResourceById(R.string.mp_chat_recorder_record_time_short_tip));
            }
        });
        audioRecordComponent.addChatVoiceActionListener(new OnChatVoiceActionListener() {
            @Override
            public void onChatVoiceAction(int type) {
                // Type 0 shows the mic in its normal state, 4 resets it to normal, 3 switches it
                // to the up state, and 1 and 2 hide the float. Any other value is ignored.
                if (type == 0) {
                    audioFloatOpenComponent.mic();
                    audioFloatOpenComponent.updateMicState(AudioFloatState.NORMAL_STATE);
                } else if (type == 4) {
                    audioFloatOpenComponent.updateMicState(AudioFloatState.NORMAL_STATE);
                } else if (type == 3) {
                    audioFloatOpenComponent.updateMicState(AudioFloatState.UP_STATE);
                } else if (type == 2) {
                    audioFloatOpenComponent.gone();
                } else if (type == 1) {
                    audioFloatOpenComponent.gone();
                }
            }
        });
    }

    /**
     * These methods forward to the view with the component created in componentWillMount, so they
     * need that mount to have run first.
     */
    public void addRecentImage(){
        messageFlowWithInputOpenView.addRecentImage(recentImageComponent);
    }

    public void addMessageMoreOptionMenu() {
        messageFlowWithInputOpenView.addMessageMoreOptionMenu(messageMoreOptionsComponent);
    }

    public void setMessageMoreOptionMenuVisibility(boolean visibility) {
        messageFlowWithInputOpenView.setMessageMoreOptionMenuVisibility(visibility);
    }

    @Override
    public void setChatInputVisibility(boolean visibility){
        messageFlowWithInputOpenView.setChatInputVisibility(visibility);
    }

    @Override
    public void addInputHeader(View view, boolean insertLast){
        messageFlowWithInputOpenView.addChatInputHeader(view, insertLast);
    }

    @Override
    public void addInputHeader(View view, boolean insertLast, int minHeight, int maxHeight){
        messageFlowWithInputOpenView.addChatInputHeader(view, insertLast,minHeight, maxHeight);
    }

    @Override
    public void removeInputHeader(View view, boolean smoothRemove) {
        messageFlowWithInputOpenView.removeChatInputHeader(view, smoothRemove);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    protected Object getChildProps(String bizName, Object props) {
        // Props are cast to MessageFlowContract.Props whatever the child is. The input child gets
        // new InputContract.Props with bizType, entityType and target copied, the panel enabled,
        // and ccode taken from the runtime param "conversation_code". The recent-image child gets
        // bizType with that same code, and any other child gets the props unchanged.
        MessageFlowContract.Props props1 = (MessageFlowContract.Props)props;
        if ("component.message.chat.recentImage".equals(bizName)){
            return new RecentImageViewContract.Props(props1.getBizType(), getRuntimeContext().getParam().getString("conversation_code"));
        } else if ("component.message.chat.input".equals(bizName)){
            InputContract.Props inputP = new InputContract.Props();
            inputP.setBizType(props1.getBizType());
            inputP.setEntityType(props1.getEntityType());
            inputP.setTarget(props1.getTarget());
            inputP.setEnablePanel(true);
            inputP.setCcode(getRuntimeContext().getParam().getString("conversation_code"));
            return inputP;
        }
        return props;
    }


    @Nullable
    @Override
    protected AbMessageFlowWithInputOpenPresenter getPresenterImpl() {
        // The presenter takes the child references as they are on its first call, so children
        // created later do not reach it.
        if (messageFlowWithInputOpenPresenter == null){
            messageFlowWithInputOpenPresenter = new ComMessageFlowWithInputOpenPresenter(this, chatInputOpenComponent,messageFlowOpenComponent,
                    audioRecordComponent, audioFloatOpenComponent, recentImageComponent, messageMoreOptionsComponent);
        }
        return messageFlowWithInputOpenPresenter;
    }

    @Nullable
    @Override
    protected Object getModelImpl() {
        // No model is used for this group.
        return null;
    }

    @Nullable
    @Override
    protected BaseReactView getViewImpl() {
        if (messageFlowWithInputOpenView == null){
            messageFlowWithInputOpenView = new MessageFlowWithInputOpenView(chatInputOpenComponent, messageFlowOpenComponent);
        }
        return messageFlowWithInputOpenView;
    }

    @Override
    public MessageFlowContract.IMessageFlow getMessageFlowInterface() {
        return messageFlowOpenComponent;
    }

    @Override
    public InputContract.IInput getInputInterface() {
        return chatInputOpenComponent;
    }

    @Override
    public ExpressionContract.IExpression getExpressionInterface() {
        // The expression component is assembled on the first request, when it has no parent yet,
        // and later calls return the same instance. componentWillMount must have run first, or the
        // field is still null.
        if (expressionComponent.getParent() == null){
            //Assemble it
            assembleComponent(expressionComponent);
        }
        return expressionComponent;
    }

    @Override
    public void setAddChatInputItemVO(ChatInputItemVO item) {
        // This goes through getPresenterImpl, so the presenter is created at this point if it does
        // not exist yet.
        getPresenterImpl().setAddChatInputItemVO(item);
    }

    @Override
    public void onReceive(NotifyEvent event) {
        // The base class handles every event first. Header events are acted on only when the event
        // object is a View: adds go to the end of the header list, and removals are smooth.
        super.onReceive(event);
        switch (event.name){
            case "event.input.header.add":
                if (event.object != null && event.object instanceof View){
                    addInputHeader((View)event.object, true);
                }
                break;
            case "event.input.header.remove":
                if (event.object != null && event.object instanceof View){
                    removeInputHeader((View)event.object, true);
                }
                break;
        }
    }
}
