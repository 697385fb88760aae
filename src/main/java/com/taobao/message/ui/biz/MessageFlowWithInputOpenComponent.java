/*
 * Builds a chat screen by joining a message list child and a chat input child, plus audio
 * recording, an audio float overlay, recent images and expressions. The constructor creates the
 * list and input children and the view that holds them. componentWillMount creates the remaining
 * children, sets a message converter if none exists and assembles both main children.
 * componentDidMount then loads the input toolbar config once, on a pool thread, and adds business
 * components. Notify events add or remove header views above the input, and bubble events that
 * carry a ChatInputItemVO clear its new-tip mark and recompute the tip on the plus item.
 */
package com.taobao.message.ui.biz;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.ResourceUtil;
import com.taobao.message.ui.audiofloat.AudioFloatOpenComponent;
import com.taobao.message.ui.audiofloat.view.AudioFloatState;
import com.taobao.message.ui.audioinput.AudioRecordComponent;
import com.taobao.message.ui.audioinput.base.OnChatVoiceActionListener;
import com.taobao.message.ui.biz.base.AbMessageFlowWithInputOpenPresenter;
import com.taobao.message.ui.biz.base.IMessageFlowWithInputOpenComponent;
import com.taobao.message.ui.biz.config.ChatInputConfigUtil;
import com.taobao.message.ui.biz.config.ChatInputProvider;
import com.taobao.message.ui.biz.config.ConfigManager;
import com.taobao.message.ui.biz.presenter.MessageConvertProxy;
import com.taobao.message.ui.biz.presenter.MessageFlowWithInputOpenPresenter;
import com.taobao.message.ui.biz.redpackage.handler.RedpackageTemplateMessageViewHandler;
import com.taobao.message.ui.biz.view.MessageFlowWithInputOpenView;
import com.taobao.message.ui.chatinput.ChatInputConfig;
import com.taobao.message.ui.chatinput.ChatInputOpenComponent;
import com.taobao.message.ui.chatinput.model.ChatInputItemVO;
import com.taobao.message.ui.expression.ExpressionComponent;
import com.taobao.message.ui.messageflow.MessageFlowOpenComponent;
import com.taobao.message.ui.messageflow.base.IGetItemNameListener;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.base.OnComponentCreatedListener;
import com.taobao.message.ui.messageflow.view.extend.template.TemplateMessageView;
import com.taobao.message.ui.messageflow.view.extend.text.TextMessageView;
import com.taobao.message.ui.recentimage.RecentImageComponent;
import com.taobao.message.ui.recentimage.base.RecentImageViewContract;
import com.taobao.message.uibiz.bc.R;
import com.taobao.message.uibiz.goods.msgcard.TextMessageViewHandler;
import com.taobao.message.uibiz.service.chatext.MPChatBizComponentService;
import com.taobao.message.uikit.media.audio.AudioInfo;
import com.taobao.message.uikit.media.audio.OnVoiceChangedListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 消息流+输入框
 */
@ExportComponent(name = MessageFlowWithInputOpenComponent.NAME, preload = true, register = true)
public class MessageFlowWithInputOpenComponent extends BaseComponentGroup implements IMessageFlowWithInputOpenComponent {

    public static final String NAME = "component.message.chat.MessageFlowWithInput";
    /**
     * Given to the input child with setId in componentWillMount, next to the list child's id
     * below.
     */
    public static final String ID_CHAT_INPUT_COMPONENT = "DefaultChatInputComponent";
    public static final String ID_MESSAGE_FLOW_COMPONENT = "DefaultMessageFlowComponent";
    /**
     * 添加输入头
     */
    public static final String EVENT_ADD_INPUT_HEADER = "event.input.header.add";
    /**
     * Handled in onReceive; the event object must be the View to remove, the same as for
     * EVENT_ADD_INPUT_HEADER.
     */
    public static final String EVENT_REMOVE_INPUT_HEADER = "event.input.header.remove";
    private static final String TAG = "MessageFlowWithInputOpe";
    /**
     * Set by the first loadInputData call that finds a provider, so the toolbar config is
     * requested at most once per instance.
     */
    private AtomicBoolean hasUpdateInputConfig = new AtomicBoolean();
    private MessageFlowWithInputOpenView messageFlowWithInputOpenView;
    private AbMessageFlowWithInputOpenPresenter messageFlowWithInputOpenPresenter;
    private AudioRecordComponent audioRecordComponent;
    private ExpressionComponent expressionComponent;
    private AudioFloatOpenComponent audioFloatOpenComponent;
    private RecentImageComponent recentImageComponent;
    private ChatInputConfig chatInputConfig;
    private ChatInputOpenComponent chatInputOpenComponent;//输入框组件
    private MessageFlowOpenComponent messageFlowOpenComponent = new MessageFlowOpenComponent(); //消息流组件
    /**
     * Account identifier from the mounting props; keys the stored input config and the new-tip
     * records.
     */
    private String mIdentifier;
    /**
     * Props kept for lazily building ExpressionComponent in getExpressionComponent; stays null
     * until componentWillMount.
     */
    private BaseProps props;

    public MessageFlowWithInputOpenComponent() {
        // Attaches item-specific handlers as the message list creates its item views, keyed by
        // item name.
        messageFlowOpenComponent.setOnComponentCreatedListener(new OnComponentCreatedListener() {
            @Override
            public void onComponentCreated(IComponentizedListItem view) {
                if ("component.message.flowItem.text".equals(view.getName())) {
                    // Uses the superclass mProps, not the props field; items created while it is
                    // null get no handler.
                    if (mProps != null) {
                        ((TextMessageView) view).setTextMessageViewHandler(new TextMessageViewHandler(mProps.getOpenContext().getContext()));
                    }
                } else if ("component.message.flowItem.template".equals(view.getName())) {
                    if (mProps != null) {
                        ((TemplateMessageView) view).registerHandler(new RedpackageTemplateMessageViewHandler());
                    }
                }
            }
        });
        // Must be assigned before getViewImpl, because the view is built from this child and the
        // message list child.
        chatInputOpenComponent = new ChatInputOpenComponent();
        getViewImpl();
    }

    @Override
    public void componentWillMount(BaseProps props) {
        this.props = props;
        mIdentifier = props.getIdentify();
        // getPresenterImpl passes these child fields to the presenter constructor, so they need to
        // exist before it first builds the presenter.
        audioRecordComponent = new AudioRecordComponent();
        audioFloatOpenComponent = new AudioFloatOpenComponent();
        recentImageComponent = new RecentImageComponent();
        expressionComponent = new ExpressionComponent(props);
        IAccount account = AccountContainer.getInstance().getAccount(props.getIdentify());
        // Keeps a converter that was set earlier; only builds a MessageConvertProxy when the list
        // model has none.
        if (messageFlowOpenComponent.getModelImpl().getMessageVOConverter() == null) {
            MessageConvertProxy messageConvertProxy = new MessageConvertProxy(account, props.getIdentify(), props.getDataSource(), ((MessageFlowViewContract.Props) props).getEntityType());
            messageFlowOpenComponent.getModelImpl().setMessageVOConverter(messageConvertProxy);
        }
        super.componentWillMount(props);
        chatInputOpenComponent.setId(ID_CHAT_INPUT_COMPONENT);
        messageFlowOpenComponent.setId(ID_MESSAGE_FLOW_COMPONENT);
        messageFlowWithInputOpenPresenter.setProps((MessageFlowViewContract.Props) props);
        assembleComponent(chatInputOpenComponent);
        assembleComponent(messageFlowOpenComponent);
    }

    @Override
    protected BaseProps getChildProps(String componentName, BaseProps props) {
        // Recent images get their own props built from the parent's open context and parent view.
        if ("component.message.chat.recentImage".equals(componentName)) {
            RecentImageViewContract.Props props1 = new RecentImageViewContract.Props(props.getOpenContext(), props.getParentView());
            props.assign(props1);
            return props1;
        } else {
            // For any other child, a business service registered for this identifier and data
            // source may supply props; without one the parent's props are passed through
            // unchanged.
            MPChatBizComponentService compntService = GlobalContainer.getInstance().get(MPChatBizComponentService.class, props.getIdentify(), props.getDataSource());
            if (compntService != null) {
                return compntService.getBizComponentProps(componentName, props);
            } else {
                return props;
            }
        }
    }

    @Override
    public void componentDidMount() {
        super.componentDidMount();
        // Children are mounted by now, so the config loaded here can be pushed into the input
        // child.
        addChatInput();
        addBizComponents(this, getProps());
    }

    private void preLoadChatInputConfig() {
        // Runs the same one-time load as addChatInput, but from a pool thread.
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                loadInputData();
            }
        });
    }

    private void loadInputData() {
        ChatInputProvider provider = ConfigManager.getInstance().getChatInputProvider();
        // If the provider is missing the flag stays false, so a later call can still load once a
        // provider exists.
        if (provider == null || !hasUpdateInputConfig.compareAndSet(false, true)) {
            return;
        }
        provider.getChatInputItemList(new ChatInputProvider.IChatInputProviderListener() {
            @Override
            public void onLoad(final List<ChatInputItemVO> chatInputItemVOList, final List<ChatInputItemVO> extendPanelToolArray) {
                // The provider result is turned into a config on a pool thread.
                ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                    @Override
                    public void execute() {
                        // Input items are added first and panel items after, into one config; a
                        // null list is skipped.
                        ChatInputConfig config = new ChatInputConfig();
                        if (chatInputItemVOList != null) {
                            for (ChatInputItemVO item : chatInputItemVOList) {
                                config.addChatInputTool(item);
                            }
                        }
                        if (extendPanelToolArray != null) {
                            for (ChatInputItemVO item : extendPanelToolArray) {
                                config.addChatInputTool(item);
                            }
                        }
                        // Stores the config under this identifier before handing it to the input
                        // child.
                        ChatInputConfigUtil.updateConfig(mIdentifier, config);
                        chatInputConfig = config;
                        chatInputOpenComponent.updateConfig(chatInputConfig);
                    }
                });
            }
        });
    }

    public void addChatInput() {
        loadInputData();
    }

    /**
     * 添加最近图片功能
     */
    public void addRecentImage() {
        messageFlowWithInputOpenView.addRecentImage(recentImageComponent);
    }

    /**
     * 添加其他业务组件
     */
    private void addBizComponents(BaseComponentGroup bizComponentGroup, BaseProps props) {
        // Does nothing when no business service is registered for this identifier and data source.
        MPChatBizComponentService compntService = GlobalContainer.getInstance().get(MPChatBizComponentService.class, props.getIdentify(), props.getDataSource());
        if (compntService != null) {
            compntService.addBizComponents(bizComponentGroup, props);
        }
    }

    /**
     * 添加语音波浪view功能
     */
    public void addAudioFloat() {
        // Places the float overlay in the view, then drives it from recorder callbacks: mic on
        // ready, amplitude while recording, hidden on error or finish, and a tip when the
        // recording is too short or too long.
        messageFlowWithInputOpenView.addAudioFloat(audioFloatOpenComponent);
        audioRecordComponent.setVoiceChangeListener(new OnVoiceChangedListener() {
            @Override
            public void onVoiceChanged(int amplitude, long voiceDurationSecond) {
                audioFloatOpenComponent.updateAmplitude(amplitude);
            }

            @Override
            public void onRecordStartReady() {
                audioFloatOpenComponent.mic();
            }

            @Override
            public void onRecordStartError() {
                audioFloatOpenComponent.gone();
            }

            @Override
            public void onRecordFinish(AudioInfo audio) {
                audioFloatOpenComponent.gone();
            }

            @Override
            public void onRecordTimeShort() {
                audioFloatOpenComponent.showWithTip(ResourceUtil.getStringResourceById(R.string.msgcenter_audio_send_time_short_tip));
            }

            @Override
            public void onRecordTimeOut() {
                audioFloatOpenComponent.showWithTip("说话时间太长");
            }
        });

        // Maps recorder action codes to overlay changes: 0 shows the mic in normal state, 4 sets
        // normal, 3 sets up, 1 and 2 hide it, and any other code is ignored.
        audioRecordComponent.addChatVoiceActionListener(new OnChatVoiceActionListener() {
            @Override
            public void onChatVoiceAction(int action) {
                if (action == 0) {
                    audioFloatOpenComponent.mic();
                    audioFloatOpenComponent.updateMicState(AudioFloatState.NORMAL_STATE);
                } else if (action == 4) {
                    audioFloatOpenComponent.updateMicState(AudioFloatState.NORMAL_STATE);
                } else if (action == 3) {
                    audioFloatOpenComponent.updateMicState(AudioFloatState.UP_STATE);
                } else if (action == 2) {
                    audioFloatOpenComponent.gone();
                } else if (action == 1) {
                    audioFloatOpenComponent.gone();
                }
            }
        });
    }

    /**
     * 添加隐藏的输入框上方的view
     */
    @Override
    public void addInputHeader(View chatInputHeaderView, boolean needAnim) {
        messageFlowWithInputOpenView.addChatInputHeader(chatInputHeaderView, needAnim);
    }

    /**
     * 移除盖在输入框上方的view
     */
    @Override
    public void removeInputHeader(View chatInputHeaderView, boolean needAnim) {
        messageFlowWithInputOpenView.removeChatInputHeader(chatInputHeaderView, needAnim);
    }

    @Override
    public void onReceive(NotifyEvent notifyEvent) {
        // The presenter sees each event first, then the group, before the header events below are
        // handled.
        getPresenterImpl().onReceive(notifyEvent);
        super.onReceive(notifyEvent);
        switch (notifyEvent.name) {
            case EVENT_ADD_INPUT_HEADER:
                // The null check is redundant with instanceof; an object that is not a View is
                // ignored.
                if (notifyEvent.object != null && notifyEvent.object instanceof View) {
                    addInputHeader((View) notifyEvent.object, true);
                }
                break;
            case EVENT_REMOVE_INPUT_HEADER:
                if (notifyEvent.object != null && notifyEvent.object instanceof View) {
                    removeInputHeader((View) notifyEvent.object, true);
                }
                break;
        }
    }

    @Override
    @Nullable
    protected BaseReactView getViewImpl() {
        // Built once and reused; the constructor calls this so the view exists before mounting.
        if (messageFlowWithInputOpenView == null) {
            messageFlowWithInputOpenView = new MessageFlowWithInputOpenView(chatInputOpenComponent, messageFlowOpenComponent);
        }
        return messageFlowWithInputOpenView;
    }

    @Override
    @Nullable
    protected AbMessageFlowWithInputOpenPresenter getPresenterImpl() {
        // Built on first call with the current child fields, so children still null at that moment
        // stay null inside the presenter.
        if (messageFlowWithInputOpenPresenter == null) {
            messageFlowWithInputOpenPresenter = new MessageFlowWithInputOpenPresenter(this, chatInputOpenComponent, messageFlowOpenComponent, audioRecordComponent, expressionComponent, audioFloatOpenComponent, recentImageComponent);
        }
        return messageFlowWithInputOpenPresenter;
    }

    public boolean isAudioMode() {
        // True only when the recorder's view is the same instance the input child reports as its
        // edit input, a reference comparison.
        return audioRecordComponent != null && chatInputOpenComponent != null
                && audioRecordComponent.getUIView() == chatInputOpenComponent.getEditInput();
    }

    public AudioFloatOpenComponent getAudioFloatOpenComponent() {
        return audioFloatOpenComponent;
    }

    public MessageFlowOpenComponent getMessageFlowOpenComponent() {
        return messageFlowOpenComponent;
    }

    public ExpressionComponent getExpressionComponent() {
        // Before componentWillMount, props is still null and the expression component is built
        // with it.
        if (expressionComponent == null) {
            expressionComponent = new ExpressionComponent(props);
        }
        return expressionComponent;
    }

    public ChatInputOpenComponent getChatInputOpenComponent() {
        return chatInputOpenComponent;
    }

    @Override
    public void setGetItemNameLisenter(IGetItemNameListener get) {
        // Forwards the listener to the message list, which handles item naming.
        if (messageFlowOpenComponent != null) {
            messageFlowOpenComponent.setGetItemNameLisenter(get);
        }
    }

    @Override
    public void enableExpressionBar(boolean enable) {
        // Before componentWillMount there is no expression component, so the call has no effect.
        if (expressionComponent != null) {
            expressionComponent.enableBar(enable);
        }
    }

    @Override
    public void setGifSearchBtnVisibility(boolean visible) {
        // Likewise a no-op until componentWillMount has created the expression component.
        if (expressionComponent != null) {
            expressionComponent.setGifSearchBtnVisibility(visible);
        }
    }

    @Override
    public void setAddChatInputItemVO(ChatInputItemVO vo) {
        // Goes through getPresenterImpl so the presenter is created if it does not exist yet.
        getPresenterImpl().setAddChatInputItemVO(vo);
    }

    @Override
    @Nullable
    protected Object getModelImpl() {
        // The group keeps no model of its own; the children hold theirs.
        return null;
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
    public boolean dispatch(BubbleEvent<?> notifyEvent) {
        // A click on an input item updates its new-tip state before the event continues to the
        // superclass.
        if (notifyEvent != null && notifyEvent.object instanceof ChatInputItemVO) {
            chatInputItemMarkClicked((ChatInputItemVO) notifyEvent.object);
        }
        return super.dispatch(notifyEvent);
    }

    private void chatInputItemMarkClicked(ChatInputItemVO itemVO) {
        // The stored tip URL is cleared for every clicked item, the plus entry included.
        ChatInputConfigUtil.clearItemNewTipUrl(mIdentifier, itemVO);
        if ("plus".equals(itemVO.actionName)) {
            // the plus entry's tip is derived from the panel items below
        } else {
            itemVO.showNewTip = false;
        }
        List<ChatInputItemVO> panelToolArray = chatInputOpenComponent.getModelImpl().panelToolArray;
        List<ChatInputItemVO> inputToolArray = chatInputOpenComponent.getModelImpl().inputToolArray;
        // If several input items are named plus, the last one found is the one updated.
        ChatInputItemVO plusItem = null;
        for (ChatInputItemVO item : inputToolArray) {
            if ("plus".equals(item.actionName)) {
                plusItem = item;
            }
        }
        // With no panel list, the plus item's flag stays unchanged.
        if (panelToolArray != null) {
            boolean hasNewItem = false;
            // Example: panel A is still new and B is not. Clicking A clears A, no new panel item
            // remains, and plus becomes false. Clicking plus instead leaves A new, so plus stays
            // true.
            for (ChatInputItemVO itemVO1 : panelToolArray) {
                if (itemVO1.showNewTip) {
                    hasNewItem = true;
                    break;
                }
            }
            if (plusItem != null) {
                plusItem.showNewTip = hasNewItem;
            }
        }
        // The new mark is cleared in storage only when the clicked item ends up without a tip, so
        // a plus entry that still has new panel items keeps its stored mark.
        if (!itemVO.showNewTip) {
            ChatInputConfigUtil.clearItemNew(mIdentifier, itemVO);
        }
    }
}// end class
