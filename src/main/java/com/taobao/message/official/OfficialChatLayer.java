/*
 * Hosts an official-account chat as a container layer. On mount it reads the target, data source,
 * biz type and identity from the page parameters and obtains the conversation from props, the
 * bundle or an asynchronous lookup. Once the conversation is ready it requests the
 * message-flow-with-input child component and places that child's view in an inflated floating
 * container. Bubble events from children and event-bus notify events then show or hide the chat,
 * swap the send button and open a resend dialog. On unmount it unregisters from the bus, clears
 * the shared input provider, leaves the conversation and may mark it read.
 */
package com.taobao.message.official;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.view.IChatInputView;
import com.taobao.message.chat.component.composeinput.dynamic.ChatConfigManager;
import com.taobao.message.chat.component.composeinput.dynamic.DynamicChatInputProviderImpl;
import com.taobao.message.chat.component.expression.ExpressionComponent;
import com.taobao.message.chat.component.messageflow.IMessageVOConverter;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.UiTraceMonitor;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.menuitem.IMessageMenuItemService;
import com.taobao.message.chat.component.messageflow.view.extend.MessageViewSwitch;
import com.taobao.message.notification.system.MsgNotifyManager;
import com.taobao.message.chat.page.chat.PageConfigManager;
import com.taobao.message.chat.track.ChatTBSUtil;
import com.taobao.message.chat.util.DegradeUtil;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.annotation.annotaion.Service;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.layer.BaseLayer;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.container.common.model.Action;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.common.model.Style;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupMemberServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.eventbus.Subscribe;
import com.taobao.message.kit.eventbus.ThreadMode;
import com.taobao.message.kit.util.CurrentUserInfoUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.util.EventBusHelper;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.task.SimpleTaskDataTemplate;
import com.taobao.message.util.ActivityLeakSolution;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.orange.OrangeConfig;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.unit.center.templatesync.ITemplateSyncService;
import com.taobao.message.uibiz.service.unitcenter.IUnitCenterService;
import com.taobao.message.uibiz.service.unitcenter.UnitCenterOfficialLayoutConvertService;
import com.taobao.message.uibiz.service.unitcenter.model.UnitCenterParams;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered under the same string that NAME holds and getName returns, so the two must stay
 * equal.
 */
@ExportComponent(name = "layer.message.official.chat", preload = true)
public class OfficialChatLayer extends BaseLayer<AccountProps> {
    public static final String NAME = "layer.message.official.chat";
    /**
     * Bubbled with a Boolean each time the animated path finishes showing (true, at animation
     * start) or hiding (false, at animation end) the chat.
     */
    public static final String NOTIFY_EVENT_SHOW_CHAT = "component.official.show.chat";
    /**
     * Bubbled with false when the anchor area is tapped, and also handled on receipt to hide the
     * chat.
     */
    public static final String NOTIFY_EVENT_CLOSE_CHAT = "component.official.close.chat";
    /**
     * Notify event whose object is unboxed as a Boolean; true hides the chat view.
     */
    public static final String NOTIFY_EVENT_SUBSCRIBE = "component.official.subscribe";
    /**
     * Notify event that opens the floating chat.
     */
    public static final String EVENT_SWITCH = "event.message.official.menuSwitch";
    /**
     * Bubbled with the conversation identifier before the child component is requested, and only
     * for biz types that PageConfigManager reports as service official.
     */
    public static final String EVENT_OFFICIAL_CHAT_CONVERSATION_READY = "event.official.chat.conversationReady";
    private static final String TAG = "OfficialChatLayer";

    /**
     * Built in initData from the targetType and targetId bundle strings.
     */
    private Target mTarget;
    private String mTargetId;
    private String mTargetType;

    /**
     * componentWillMount finishes the hosting activity when this or mIdentity is still null after
     * initData.
     */
    private String mDataSource;
    /**
     * Read from the bundle; PageConfigManager uses it to choose between the content-official and
     * service-official behaviour throughout this class.
     */
    private int mBizType;
    private String mIdentity;
    /**
     * Taken from props rather than the bundle; the value "UU" forces a fresh conversation lookup
     * on mount.
     */
    private String mEntityType;

    /**
     * Set from props, from the bundle, or from the first result of a lookup; it can stay null when
     * every source is empty.
     */
    Conversation mConversation;
    /**
     * Derived from mConversation and null until a conversation is known; getChildProps falls back
     * to the raw target fields while it is null.
     */
    ConversationIdentifier mConversationIdentifier;

    /**
     * Inflated in initData and returned by getUIView, so it is null before mount.
     */
    private ViewGroup mRootView;
    private FrameLayout mChatView;
    /**
     * The background and the anchor are always shown and hidden together by showFloatChatAnchor.
     */
    private View mContainerBG;
    private View mContainerAnchor;

    /**
     * Defaults to true when the bundle lacks the key, and is later overwritten by
     * NOTIFY_EVENT_SUBSCRIBE.
     */
    private boolean mIsSubScribe;
    /**
     * Filled asynchronously in createComponent; until then showFloatChatComponent returns early
     * and hideRemoveBtn does nothing.
     */
    private ChatContract.IChat mMessageFlowWithInput;
    private View mMessageFlowWithInputView;//聊天组件

    /**
     * Holds the component, lifecycle and transactor subscriptions made by this layer.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private IGroupMemberServiceFacade groupMemberServiceFacade;
    /**
     * Recreated by initProvider and installed in the process-wide ChatConfigManager; unmount
     * resets that slot to null.
     */
    private DynamicChatInputProviderImpl dynamicChatInputProvider;

    /**
     * Injected by InjectHelper.injectService with mIdentity, which is why injection happens only
     * after initData.
     */
    @Service
    ITemplateSyncService mTemplateSyncService;
    @Service
    IUnitCenterService mUnitCenterService;

    private Activity mContext;
    /**
     * Replaced by the localized send label during mount; used as both title and content
     * description of the send button.
     */
    private String senText = "send";
    /**
     * True only for service-official biz types; unmount then skips marking the conversation read
     * unless the remote switch forces it.
     */
    private boolean hasFloatWindow = false;
    private IMessageMenuItemService messageMenuItemBcService;

    @Override
    public void componentWillMount(AccountProps props) {
        // The props conversation is written into the page params before initData runs, because
        // initData reads mConversation back from that same bundle; without this step a props-only
        // conversation would be overwritten with null.
        Conversation conversation = props.conversation;
        if (conversation != null) {
            mConversation = conversation;
            getRuntimeContext().getParam().putSerializable("conversation", mConversation);
            getRuntimeContext().getParam().putSerializable("conversation_code", mConversation.getConversationCode());
        }
        super.componentWillMount(props);
        // Registration is guarded so a repeated mount does not register twice;
        // componentWillUnmount unregisters.
        if (!EventBusHelper.getEventBusInstance().isRegistered(this)) {
            EventBusHelper.getEventBusInstance().register(this);
        }
        senText = getRuntimeContext().getContext().getString(R.string.alimp_chat_input_item_send);
        initData();
        InjectHelper.injectService(this, mIdentity);
        // Without a data source or identity no service can be reached, so the activity is closed
        // and no component is created.
        if (mDataSource == null || mIdentity == null) {
            if (getRuntimeContext().getContext() != null) getRuntimeContext().getContext().finish();
            return;
        }
        // A known conversation is used directly, except for entity type "UU", which always goes
        // through the lookup; the lookup also covers the case where no conversation is known.
        if (mConversation != null && !"UU".equals(props.entityType)) {
            afterConversationReady();
        } else {
            fetchConversationThenReady(MsgSdkAPI.getInstance().getDataService(mIdentity, mDataSource).getConversationService());
        }
    }

    /**
     * Fetches the conversation by identifier. When one comes back, its identifier is stored and
     * afterConversationReady is posted to the main thread.
     */
    private void fetchConversationThenReady(IConversationServiceFacade svc) {
        // Looks up exactly one identifier built from mTarget, the biz type as a decimal string (7
        // becomes "7") and the entity type.
        svc.listConversationByIdentifiers(Arrays.asList(
            new ConversationIdentifier(mTarget, String.valueOf(mBizType), mEntityType)),
            null, new DataCallback<List<Conversation>>() {
                @Override
                public void onComplete() {
                    // Readiness fires whenever mConversation is set at completion, so an empty
                    // result still proceeds if a conversation was already held from props or the
                    // bundle.
                    if (mConversation != null) {
                        mConversationIdentifier = mConversation.getConversationIdentifier();
                        // Posted to the main thread because afterConversationReady creates and
                        // attaches views.
                        UIHandler.postMain(() -> {
                            afterConversationReady();
                        });
                    }
                }

                @Override
                public void onError(String s, String s1, Object o) {
                    // Errors are only logged; afterConversationReady is not called on this path,
                    // so no chat component is created.
                    MessageLog.e(TAG, "enterConversation failed:" + s + ", " + s1);
                }

                @Override
                public void onData(List<Conversation> conversations) {
                    if (conversations != null && conversations.size() > 0)
                        mConversation = conversations.get(0);
                }
            });
    }

    /**
     * Readiness step, called on the main thread either directly from mount or posted after a
     * lookup. For service-official biz types the order is: flag the float window, bubble the
     * identifier, request the child component, then enter the conversation and mark it read. Other
     * biz types only request the child component.
     */
    final void afterConversationReady() {
        if (PageConfigManager.isServiceOfficial(mBizType)) {
            hasFloatWindow = true;
            dispatch(new BubbleEvent<>(EVENT_OFFICIAL_CHAT_CONVERSATION_READY, mConversationIdentifier));
            createComponent();
            enterConversation();
        } else {
            hasFloatWindow = false;
            createComponent();
        }
    }

    private void createComponent() {
        // The input provider is installed in ChatConfigManager before the child is requested, and
        // it is handed the chat component once that arrives below.
        initProvider();
        // The lookup is asynchronous; every emission that is an IChat is wired up, and the
        // subscription is kept in mDisposable.
        mDisposable.add(
            this.getRuntimeContext().getComponent("component.message.chat.MessageFlowWithInput", "DefaultChatComponent")
                .ofType(ChatContract.IChat.class)
                .subscribe(chat -> {
                    mMessageFlowWithInput = chat;
                    MessageFlowContract.IMessageFlow messageFlow = mMessageFlowWithInput.getMessageFlowInterface();
                    // The reflective converter and the item-name listener are installed only on a
                    // MessageFlowComponent, and only while MessageViewSwitch.isNew() is false.
                    if (messageFlow instanceof MessageFlowComponent && !MessageViewSwitch.isNew()) {
                        try {
                            IAccount account = AccountContainer.getInstance().getAccount(mIdentity);
                            // The converter class is loaded by name and initialised with the
                            // account, the runtime identifier, the data source and the
                            // conversation identifier. Any failure, such as a missing class, a
                            // changed signature or a null conversation, is caught and logged, and
                            // the flow keeps its existing converter.
                            Class clazz = Class.forName("com.taobao.message.ui.chat.MessageConvertProxy");
                            Method init = clazz.getDeclaredMethod("init", IAccount.class, String.class, String.class, ConversationIdentifier.class);
                            IMessageVOConverter converter = (IMessageVOConverter) clazz.newInstance();
                            init.invoke(converter, account, getRuntimeContext().getIdentifier(), mDataSource, mConversation.getConversationIdentifier());
                            ((MessageFlowComponent)messageFlow).setMessageVOConverter(converter);
                        } catch (Throwable e) {
                            MessageLog.e(TAG, e.toString());
                        }
                        ((MessageFlowComponent)messageFlow).setItemNameListener(vo -> {
                            Message originMessage = (Message) vo.originMessage;
                            String templateData = mTemplateSyncService.getTemplateData(vo.msgType);
                            UnitCenterParams params = new UnitCenterParams();
                            params.key = mTargetId;//使用当前会话的Id
                            params.msgData = originMessage;
                            params.jsonMsgData = JSON.toJSONString(originMessage.getOriginalData());
                            params.templateData = templateData;
                            params.convertService = UnitCenterOfficialLayoutConvertService.getInstance();
                            String unitCenterName = mUnitCenterService.onUnitCenterName(params);
                            if (!TextUtils.isEmpty(unitCenterName)) {
                                // When the unit-center layout needs no head, the item is drawn
                                // with headType 0 and without a bubble.
                                if (!UnitCenterOfficialLayoutConvertService.getInstance().isNeedHead(unitCenterName)) {
                                    vo.headType = 0;
                                    vo.needBubble = false;
                                }

                                UiTraceMonitor.getInstance().trace("OfficialChatLayer getItemName() layout=" + templateData + ",name=" + unitCenterName, vo);
                                return unitCenterName;
                            } else {
                                // An empty name counts as a degrade: the UI trace monitor is
                                // switched on and records it, the degrade is logged, and the
                                // message is rendered by the degrade flow item.
                                UiTraceMonitor.getInstance().setOpen(true);
                                UiTraceMonitor.getInstance().monitorDegrade();
                                DegradeUtil.logDegrade(vo, "OfficialChatLayergetChildProps");
                                UiTraceMonitor.getInstance().trace("OfficialChatLayer 消息被降级 getItemName() layout=" + templateData + ",name=" + unitCenterName, vo);
                                return "component.message.flowItem.degrade";

                            }
                        });
                    }
                    // initViews must run after mMessageFlowWithInput is assigned, since it reads
                    // the child's view and message-flow interface.
                    assembleComponent(mMessageFlowWithInput);
                    if (dynamicChatInputProvider != null) {
                        dynamicChatInputProvider.setMessageFlowWithInputOpenComponent(mMessageFlowWithInput);
                    }
                    initViews();

                })
        );
    }

    private void enterConversation() {
        if (mConversationIdentifier != null) {
            // Cancels the system notification whose id is the identifier's hashCode.
            MsgNotifyManager.getInstance().cancelNotify(mConversationIdentifier.hashCode());
        }
        final IConversationServiceFacade conversationService = MsgSdkAPI.getInstance().getDataService(mIdentity, mDataSource).getConversationService();
        if (conversationService != null && mConversation != null) {
            Map<String, Object> map = new HashMap<>();
            // Enters by conversation code with an empty extension map, then marks the conversation
            // read with offset-time update.
            conversationService.enterConversationByCcode(mConversation.getConversationCode(), map, null);
            markConversationReaded(true);
        }
    }

    /**
     * Only reached for content-official biz types. Empty text removes the send tool; non-empty
     * text removes the plus tool and adds send if absent. Example: typing "a" into an empty box
     * removes plus and adds send; deleting back to empty removes send, and plus is not restored
     * here.
     */
    private void handleInputTextChanged(BubbleEvent<?> event) {
        CharSequence text = (CharSequence) event.data.get("charsequence");
        InputContract.Interface inputInterface = mMessageFlowWithInput.getInputInterface();
        if (TextUtils.isEmpty(text)) {
            if (inputInterface.containsChatInputItem("send")) {
                inputInterface.removeChatInputTool("send");
            }
        } else {
            if (inputInterface.containsChatInputItem("plus")) {
                inputInterface.removeChatInputTool("plus");
            }
            if (!inputInterface.containsChatInputItem("send")) {
                ChatInputItemVO itemVO = new ChatInputItemVO(1, "send",
                    IChatInputView.ChatInputPosition.RIGHT);
                itemVO.setTitle(senText, senText);
                itemVO.setContentDescription(senText, senText);
                // The same drawable is passed for both states, so the send button does not change
                // its look between them.
                itemVO.setIconUrl(SchemeInfo.a(R.drawable.wx_common_btn_bg), SchemeInfo.a(R.drawable.wx_common_btn_bg));
                itemVO.setSize(48, 30);
                inputInterface.addChatInputTool(itemVO);
            }
        }
    }

    private void initData() {
        mContext = getRuntimeContext().getContext();
        // Inflated without a parent; the container attaches it through getUIView.
        mRootView = (ViewGroup) LayoutInflater.from(getRuntimeContext().getContext()).inflate(R.layout.official_floatchat_layout, null);
        mChatView = (FrameLayout) mRootView.findViewById(R.id.chat_content);
        mContainerBG = mRootView.findViewById(R.id.chat_container_bg);
        mContainerAnchor = mRootView.findViewById(R.id.chat_container_anchor);
        // Tapping the anchor both tells parents the chat closed and runs the local hide path.
        mContainerAnchor.setOnClickListener(view -> {
            dispatch(new BubbleEvent<>(NOTIFY_EVENT_CLOSE_CHAT, false));
            showFloatChatComponent(false);
        });
        Bundle bundle = getRuntimeContext().getParam();
        mTargetId = bundle.getString("targetId");
        mTargetType = bundle.getString("targetType");
        mTarget = Target.obtain(mTargetType, mTargetId);
        mDataSource = ChatConstants.getDataSourceType(bundle);
        mBizType = bundle.getInt("bizType");
        mIdentity = bundle.getString("identifier");
        // Entity type comes from props while every other target field comes from the bundle.
        mEntityType = getProps().entityType;

        mIsSubScribe = bundle.getBoolean("isSubScribe", true);
        // Reread from the bundle, so it is non-null only if mount stored one or the page was
        // opened with one.
        mConversation = (Conversation) bundle.getSerializable("conversation");
        if (mConversation != null) mConversationIdentifier = mConversation.getConversationIdentifier();
        // The group member service always comes from the "im_cc" data source, whatever mDataSource
        // holds.
        groupMemberServiceFacade = MsgSdkAPI.getInstance().getDataService(mIdentity, "im_cc").getGroupMemberService();
        // Keeps the current-user record in step with visibility: stop exits it and resume
        // re-enters it when a target and props exist; destroy applies the input-method-manager
        // leak fix to the activity.
        mDisposable.add(
            getRuntimeContext().getPageLifecycle().subscribe(new Consumer<PageLifecycle>() {
                @Override
                public void accept(PageLifecycle pageLifecycle) throws Exception {
                    if (pageLifecycle.equals(PageLifecycle.PAGE_DESTORY)) {
                        ActivityLeakSolution.fixAdapterInputMethodManagerLeak(mContext);
                    } else if (pageLifecycle.equals(PageLifecycle.PAGE_STOP)) {
                        CurrentUserInfoUtil.exit();
                    } else if (pageLifecycle.equals(PageLifecycle.PAGE_RESUME)) {
                        if (mTarget != null && mProps != null) {
                            recordUserInfo(mTarget.getTargetId(), mTarget.getTargetType());
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    LocalLog.e(TAG, throwable.toString());
                }
            }));
        // The header is configured only when this layer has no parent and the page params carry a
        // profile; the header interface is reached through a remote transactor to the base common
        // layer.
        if (getParent() == null && getRuntimeContext().getParam().containsKey("profile")) {
            mDisposable.add(
                LayerTransactor.createRemoteTransactor("layer.key.base.common", getRuntimeContext().getLayerManager())
                    .subscribe(layerTransactor -> {
                            Profile profile = (Profile) getRuntimeContext().getParam().getSerializable("profile");
                            HeaderContract.Interface headerInterface = layerTransactor.getRemoteInterface(HeaderContract.Interface.class);
                            if (headerInterface != null) {//头部显示信息
                                if (profile != null) {
                                    DynamicViewVO title = new DynamicViewVO();
                                    title.attr = new Attr();
                                    title.attr.viewType = "text";
                                    title.attr.viewValue = profile.getDisplayName();
                                    headerInterface.setTitle(title);
                                    // A text right item linking to actionUrl is added only when
                                    // the profile's ext info carries a non-empty one.
                                    String actionUrl = (String) profile.getExtInfo().get("actionUrl");
                                    if (!TextUtils.isEmpty(actionUrl)) {
                                        DynamicViewVO rightItem = new DynamicViewVO();
                                        rightItem.attr = new Attr();
                                        rightItem.attr.viewType = "text";
                                        rightItem.attr.viewValue = "主页";
                                        rightItem.action = new Action();
                                        rightItem.action.actionType = "link";
                                        rightItem.action.actionValue = actionUrl;
                                        rightItem.style = new Style();
                                        rightItem.style.fontSize = 30;
                                        headerInterface.setRightItem(rightItem);
                                    }

                                    // The settings link always carries msgTypeId,
                                    // isSubscribedBack=true and requestCode=1; for targetId "12"
                                    // the query starts
                                    // msgTypeId=12&isSubscribedBack=true&requestCode=1.
                                    // isEnableSubscribe is appended only when present in the
                                    // params, and msgTitle only when the ext info name is
                                    // non-empty.
                                    Uri.Builder builder = Uri.parse("https://m.taobao.com/go/msg/serviceConfig").buildUpon().appendQueryParameter("msgTypeId", getRuntimeContext().getParam().getString("targetId"))
                                        .appendQueryParameter("isSubscribedBack", String.valueOf(true)).appendQueryParameter("requestCode", String.valueOf(1));
                                    if (getRuntimeContext().getParam().containsKey("isEnableSubscribe")) {
                                        builder.appendQueryParameter("isEnableSubscribe", String.valueOf(getRuntimeContext().getParam().getBoolean("isEnableSubscribe")));
                                    }
                                    String name = (String) profile.getExtInfo().get("name");
                                    if (!TextUtils.isEmpty(name)) {
                                        builder.appendQueryParameter("msgTitle", name);
                                    }
                                    //头部更多按钮
                                    DynamicViewVO headerItem = new DynamicViewVO();
                                    headerItem.attr = new Attr();
                                    headerItem.attr.viewType = "iconfont";
                                    headerItem.attr.viewValue = "friend_settings_light";

                                    headerItem.action = new Action();
                                    headerItem.action.actionType = "link";
                                    headerItem.action.actionValue = builder.build().toString();
                                    headerItem.style = new Style();
                                    headerItem.style.fontSize = 48;
                                    headerInterface.setMoreItem(headerItem);

                                }

                            }

                        }, throwable -> MessageLog.e(TAG, throwable.toString())));
        }
        // Records the current user once at mount; later resumes record it again through the
        // lifecycle subscription above.
        if (mTarget != null) recordUserInfo(mTarget.getTargetId(), mTarget.getTargetType());
    }

    /**
     * Passes status 0 when no conversation is known; a new provider replaces the previous one in
     * ChatConfigManager on every call.
     */
    private void initProvider() {
        dynamicChatInputProvider = new DynamicChatInputProviderImpl(
            mBizType, mIdentity, mConversation == null ? 0 : mConversation.getStatus(), mEntityType, mTarget, groupMemberServiceFacade);
        ChatConfigManager.getInstance().setChatInputProvider(dynamicChatInputProvider);
    }

    private void initViews() {
        mMessageFlowWithInputView = mMessageFlowWithInput.getUIView();
        mMessageFlowWithInput.getMessageFlowInterface().showMessageFlowTopDivider(false);//分割线
        // Disables the expression bar whenever an ExpressionComponent becomes observable.
        mDisposable.add(
            this.observeComponentByClass(ExpressionComponent.class).ofType(ExpressionComponent.class)
                .subscribe(expressionComponent -> expressionComponent.enableBar(false), throwable -> MessageLog.e(TAG, throwable.toString()))
        );
        // Non-content-official biz types start with the chat hidden, padded 20dp from the top and
        // drawn on the official chat background, so they appear only through
        // showFloatChatComponent.
        if (!PageConfigManager.isContentOfficial(mBizType)) {
            mMessageFlowWithInputView.setVisibility(View.GONE);
            mMessageFlowWithInputView.setPadding(0, DisplayUtil.dip2px(20), 0, 0);
            mMessageFlowWithInputView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.official_chat_bg));
        }
        // A view that already has a parent is never re-added: debug builds throw, other builds
        // only log and leave the chat outside mChatView.
        if (mMessageFlowWithInputView.getParent() != null) {
            MessageLog.e(TAG, "MessageFlowWithInputView already has a parent!!");
            if (Env.isDebug()) {
                throw new IllegalStateException("MessageFlowWithInputView already has a parent!!");
            }
        } else {
            mChatView.addView(mMessageFlowWithInputView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (!PageConfigManager.isContentOfficial(mBizType) && !mIsSubScribe) {
            mMessageFlowWithInputView.setVisibility(View.GONE);
        }
        mMessageFlowWithInput.getMessageFlowInterface().addOnListChangedCallback(new OnListChangedCallback<List<MessageVO>>() {
            @Override
            public void onChanged(List<MessageVO> list) {

            }

            @Override
            public void onItemRangeChanged(List<MessageVO> list, int position, int itemCount) {

            }

            @Override
            public void onItemRangeInserted(List<MessageVO> list, int position, int itemCount) {

            }

            @Override
            public void onItemRangeRemoved(List<MessageVO> list, int position, int itemCount) {

            }

            @Override
            public void onItemRangeMoved(List<MessageVO> list, int fromPosition, int toPosition) {

            }

            @Override
            public void onItemLoad(int position) {

            }
        });
    }

    /**
     * Leaves the conversation after queuing a tree template task for its code. Without a held
     * conversation it first looks one up by mConversationIdentifier and leaves only if the lookup
     * yields one.
     */
    private void leaveConversation() {
        final IConversationServiceFacade conversationService = MsgSdkAPI.getInstance().getDataService(mIdentity, mDataSource).getConversationService();
        if (conversationService != null) {
            if (mConversation != null) {
                TreeOpFacade.identifier(mIdentity).customUpdateTemplateTask(mConversation.getConversationCode(), 10003, new SimpleTaskDataTemplate());
                conversationService.leaveConversationByCcode(mConversation.getConversationCode(), null, null);
            } else {
                conversationService.listConversationByIdentifiers(Arrays.asList(mConversationIdentifier), null, new DataCallback<List<Conversation>>() {
                    @Override
                    public void onData(List<Conversation> conversations) {
                        if (conversations != null && conversations.size() > 0) {
                            mConversation = conversations.get(0);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (mConversation != null) {
                            TreeOpFacade.identifier(mIdentity).customUpdateTemplateTask(mConversation.getConversationCode(), 10003, new SimpleTaskDataTemplate());
                            conversationService.leaveConversationByCcode(mConversation.getConversationCode(), null, null);
                        }
                    }

                    @Override
                    public void onError(String s, String s1, Object o) {
                        // Lookup failure is only logged, and the conversation is then not left.
                        MessageLog.e(TAG, "enterConversation failed:" + s + ", " + s1);
                    }
                });
            }

        }
    }

    /**
     * Does nothing without a conversation. true sends an empty extension map; false asks the
     * service not to update the read offset time. Every caller in this class passes true.
     */
    private void markConversationReaded(boolean markOffsetTime) {
        MessageLog.e(TAG, "markConversationReaded:" + markOffsetTime);
        if (mConversation == null) {
            return;
        }
        IConversationServiceFacade conversationService = MsgSdkAPI.getInstance().getDataService(mIdentity, mDataSource).getConversationService();
        Map<String, Object> markExtMap = new HashMap<>();
        if (conversationService != null) {
            if (markOffsetTime) {
                conversationService.markConversationReadedByCcodes(Collections.singletonList(mConversation.getConversationCode()), markExtMap, null);
            } else {
                markExtMap.put("markReadUpdateOffsetTime", false);
                conversationService.markConversationReadedByCcodes(Collections.singletonList(mConversation.getConversationCode()), markExtMap, null);
            }
        }
    }

    /**
     * Tells the bottom menu to show or hide without animation.
     */
    private void notifyMenuShow(boolean show) {
        dispatch(new BubbleEvent<>("component.official.show.bottom.menu.noanimation", show));
    }

    /**
     * The user id is "" when no account is registered for mIdentity, otherwise the account's id as
     * a string; the activity class is recorded with the other fields.
     */
    private void recordUserInfo(String targetId, String targetType) {
        IAccount account = AccountContainer.getInstance().getAccount(mIdentity);
        String userId = "";
        if (account != null) userId += account.getUserId();
        CurrentUserInfoUtil.enter(mIdentity, userId, mDataSource, mEntityType, mBizType, targetId, targetType, getRuntimeContext().getContext()
            .getClass());
    }

    /**
     * Builds a dialog whose dismiss-only callback closes it and whose other callback resends the
     * clicked item's original message through the message service and records a Message_Resend
     * click.
     */
    private void showResendMsgDialog(final MessageVO resendMessageVO) {
        final TBMaterialDialog.Builder builder = new TBMaterialDialog.Builder(mContext);
        builder.a(R.string.mp_resend_msg_notify);
        builder.b(R.string.mp_cancel);
        builder.c(R.string.mp_confirm);
        builder.a(new TBMaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.b(new TBMaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which) {
                MsgSdkAPI.getInstance().getDataService(mIdentity, mDataSource).getMessageService().reSendMessage(Collections.singletonList
                    ((Message) resendMessageVO.originMessage), null, null);
                ChatTBSUtil.ctrlClick("Message_Resend");
            }
        });
        builder.a(false);
        TBMaterialDialog dialog = builder.a();
        dialog.show();
    }

    /**
     * Only records an open or close click tagged with the target id; the caller runs the actual
     * animation.
     */
    private void switchChatWithAni(boolean show) {
        if (show) {
            TBS.Adv.ctrlClicked(CT.Button, "ClickOpenView", "msgtypeid=" + mTargetId);
        } else {
            TBS.Adv.ctrlClicked(CT.Button, "ClickCloseView", "msgtypeid=" + mTargetId);
        }
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        EventBusHelper.getEventBusInstance().unregister(this);
        // Clears the process-wide input provider so a later chat does not keep this layer's
        // provider.
        ChatConfigManager.getInstance().setChatInputProvider(null);
        final IDataSDKServiceFacade dataSDKServiceFacade = GlobalContainer.getInstance().get
            (IDataSDKServiceFacade.class, mIdentity, mDataSource);
        // Without a data SDK facade for this identity and data source, unmount logs the context
        // and stops before leaving the conversation, exiting the user record or marking read.
        if (null == dataSDKServiceFacade) {
            MessageLog.e("componentWillUnmountError! ",
                "leaveConversationNPE! , mIdentity: " + mIdentity + ", mDataSource: " + mDataSource + ", mBizType: " + mBizType + ", mEntityType: " + mEntityType + ", " +
                    "mTargetId: " + (mTarget == null ? "null" : mTarget.getTargetId()) + ", mTargetType: " + (mTarget == null ? "null" : mTarget.getTargetType()));
            return;
        }
        leaveConversation();
        CurrentUserInfoUtil.exit();
        // Remote configuration value defaulting to "0". Marking read here happens when there is no
        // float window or the value is "1"; a service-official chat with the default value is
        // therefore not marked read here.
        String forceMarkReadedSwitch = OrangeConfig.getInstance().getConfig("mpm_business_switch", "forceMarkReaded", "0");
        if (!hasFloatWindow || "1".equals(forceMarkReadedSwitch))
            markConversationReaded(true);
    }

    @Nullable
    @Override
    public View getUIView() {
        // Returns the inflated floating container, which is null until initData has run.
        return mRootView;
    }

    @Override
    public boolean fullScreen() {
        return false;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean handleEvent(BubbleEvent event) {
        // Events that are null or unnamed are not consumed.
        if (event == null || TextUtils.isEmpty(event.name)) {
            return false;
        }
        // Handles close, text changes (content-official only) and send-status clicks, whose object
        // must be a MessageVO; every other event goes to the base class.
        if (TextUtils.equals(event.name, "close")) {
            showFloatChatComponent(false);
            return true;
        } else if (PageConfigManager.isContentOfficial(mBizType) && TextUtils.equals(event.name, "event.message.input.texChanged")) {
            handleInputTextChanged(event);
            return true;
        } else if (TextUtils.equals(event.name, "event.message.msgflow.sendStatusClick")) {
            showResendMsgDialog((MessageVO) event.object);
            return true;
        }

        return super.handleEvent(event);
    }

    @UiThread
    public void hideRemoveBtn() {
        // Removes the "close" input tool, and only once the chat component and its input interface
        // exist.
        if (mMessageFlowWithInput != null && mMessageFlowWithInput.getInputInterface() != null) {
            mMessageFlowWithInput.getInputInterface().removeChatInputTool("close");
        }
    }

    /**
     * Bus events arrive on the main thread and share onReceive with container notifications.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotifyEvent event) {
        if (event == null) {
            return;
        }
        onReceive(event);
    }

    @Override
    public void onReceive(NotifyEvent event) {
        if (event == null) {
            return;
        }
        // Switch, subscribe and close are handled here; of the rest only activity-result events
        // reach the base class, and all other names are dropped.
        if (TextUtils.equals(event.name, EVENT_SWITCH)) {
            showFloatChatComponent(true);
            return;
        } else if (NOTIFY_EVENT_SUBSCRIBE.equals(event.name)) {
            // The event object must be a non-null Boolean, since it is unboxed; a true value hides
            // the chat view.
            mIsSubScribe = (Boolean) event.object;
            if (mIsSubScribe && mMessageFlowWithInputView != null)
                mMessageFlowWithInputView.setVisibility(View.GONE);//订阅后去掉输入框
            return;
        } else if (NOTIFY_EVENT_CLOSE_CHAT.equals(event.name)) {
            showFloatChatComponent(false);
            return;
        } else if (!event.name.equals("event.base.container.onActivityResult")) {
            return;
        }
        super.onReceive(event);

    }

    /**
     * The anchor height is applied in pixels. If no conversation is loaded yet, it is fetched.
     * When one comes back, its identifier is stored and afterConversationReady is posted to the
     * main thread.
     */
    public void showFloatChatAnchor(boolean show, int anchorHeight) {
        // Showing applies the height to the anchor and reveals anchor and background; hiding
        // removes both from layout.
        if (show) {
            ViewGroup.LayoutParams layoutParams = mContainerAnchor.getLayoutParams();
            layoutParams.height = anchorHeight;
            mContainerAnchor.setLayoutParams(layoutParams);
            mContainerAnchor.setVisibility(View.VISIBLE);
            mContainerBG.setVisibility(View.VISIBLE);
        } else {
            mContainerAnchor.setVisibility(View.GONE);
            mContainerBG.setVisibility(View.GONE);
        }
        final IConversationServiceFacade conversationService = MsgSdkAPI.getInstance().getDataService(mIdentity, mDataSource).getConversationService();
        // A conversation lookup starts only while none is held, and runs on every call until one
        // is found.
        if (null != conversationService && mConversation == null) {
            fetchConversationThenReady(conversationService);
        }
    }

    public void showFloatChatComponent(boolean show) {
        // Does nothing until the child chat component has arrived.
        if (mMessageFlowWithInput == null) return;
        // Content-official chats are always visible, so only the bottom menu is toggled; other biz
        // types animate the chat view in or out.
        if (PageConfigManager.isContentOfficial(mBizType)) {
            notifyMenuShow(show);
        } else {
            switchChatWithAni(show);
            if (show) {
                // Show path: a 300 ms slide in from the bottom; at its start the menu is hidden
                // and NOTIFY_EVENT_SHOW_CHAT(true) is bubbled, and the view becomes visible at the
                // end.
                Animation animation = AnimationUtils.makeInChildBottomAnimation(
                    mContext);
                animation.setDuration(300);
                animation.setAnimationListener(
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            notifyMenuShow(false);
                            dispatch(new BubbleEvent<>(NOTIFY_EVENT_SHOW_CHAT, show));
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mMessageFlowWithInputView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                // Clearing first cancels any running show or hide animation before the new one
                // starts.
                mMessageFlowWithInputView.clearAnimation();
                mMessageFlowWithInputView.startAnimation(animation);
            } else {
                // Hide path: a 300 ms accelerating pop-out. At start the input panel and soft
                // keyboard close; at the end the view is gone, NOTIFY_EVENT_SHOW_CHAT(false) is
                // bubbled and the menu returns.
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.official_pop_out);
                animation.setInterpolator(new AccelerateInterpolator());
                animation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
                animation.setDuration(300);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (mMessageFlowWithInput != null && mMessageFlowWithInput.getInputInterface() != null) {
                            mMessageFlowWithInput.getInputInterface().hideContentAndSoftInput();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mMessageFlowWithInputView.setVisibility(View.GONE);
                        dispatch(new BubbleEvent<>(NOTIFY_EVENT_SHOW_CHAT, show));
                        notifyMenuShow(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mMessageFlowWithInputView.clearAnimation();
                mMessageFlowWithInputView.startAnimation(animation);
            }
            // Every animated show or hide also marks the conversation read.
            markConversationReaded(true);
        }
    }

    @Override
    protected Object getChildProps(String s, AccountProps accountProps) {
        // Only the chat child gets custom props; every other child receives the account props
        // unchanged.
        if ("component.message.chat.MessageFlowWithInput".equals(s)) {
            MessageFlowContract.Props props = new MessageFlowContract.Props();
            // Identifier values take precedence, and the channel type comes from the conversation,
            // or from the data source when none is held.
            if (mConversationIdentifier != null) {
                props.setEntityType(mConversationIdentifier.getEntityType());
                props.setTarget(mConversationIdentifier.getTarget());
                props.setChannelType(mConversation == null ? mDataSource : mConversation.getChannelType());
                try {
                    // The biz type is parsed from the identifier's string, so "7" gives 7; on a
                    // parse failure debug builds throw and other builds leave the biz type unset.
                    props.setBizType(Integer.parseInt(mConversationIdentifier.getBizType()));
                } catch (Exception e){
                    if(Env.isDebug()) {
                        throw new RuntimeException(e);
                    }
                }
            } else {
                props.setEntityType(mEntityType);
                props.setTarget(mTarget);
                props.setBizType(mBizType);
                props.setChannelType(mDataSource);
            }
            if (mConversation != null) {
                props.setConversation(mConversation);
            }

            // Immersive send time is enabled for every chat child built here.
            props.enableImmersiveSendTime(true);
            return props;
        }
        return accountProps;
    }
}
