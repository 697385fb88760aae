/*
 * Runs an official-account chat as a layer. It reads the target, biz type, identity and data
 * source from the props, inflates a float-chat root view and embeds a message-flow-with-input
 * child component in it. Content official accounts create that child at once. Service official
 * accounts first resolve a feed and chat conversation identifier pair, then create the child and
 * enter the chat conversation, and the panel slides in and out over the page. Bubble events from
 * the child drive the long-press menu, resend, camera, album and short video. Notify events, from
 * the container or the event bus, toggle the panel and deliver activity results that go out
 * through the shared MessageSender. Once set, mChatConversationIdentifier replaces the
 * props-derived conversation coordinates wherever the child props, sender, input provider or
 * conversation calls are built.
 */
package com.taobao.message.official.layer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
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

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.biz.imba.IMBAMergeBiz;
import com.taobao.message.chatbiz.ChatConfigManager;
import com.taobao.message.chatbiz.ChatTBSUtil;
import com.taobao.message.chatbiz.audio.AudioMediaProviderImpl;
import com.taobao.message.chatbiz.chatinput.DynamicChatInputProviderImpl;
import com.taobao.message.constant.MonitorConstant;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.layer.BaseLayer;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.common.model.Style;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.eventbus.Subscribe;
import com.taobao.message.kit.eventbus.ThreadMode;
import com.taobao.message.kit.util.CurrentUserInfoUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.manager.PageConfigManager;
import com.taobao.message.model.Result;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.notification.system.MsgNotifyManager;
import com.taobao.message.service.inter.DataSDKExtService;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.ConversationService;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.group.GroupService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.task.SimpleTaskDataTemplate;
import com.taobao.message.ui.biz.MessageFlowWithInputOpenComponent;
import com.taobao.message.ui.biz.presenter.MessageSender;
import com.taobao.message.ui.biz.video.util.ShortVideoKitProcesser;
import com.taobao.message.ui.chatinput.ChatInputOpenComponent;
import com.taobao.message.ui.chatinput.model.ChatInputItemVO;
import com.taobao.message.ui.chatinput.view.IChatInputView;
import com.taobao.message.ui.event.IMessageListOperationListener;
import com.taobao.message.ui.event.MessageMenuItemServiceImpl;
import com.taobao.message.ui.menuitem.IMessageMenuItemService;
import com.taobao.message.ui.menuitem.MessageMenuItem;
import com.taobao.message.ui.messageflow.base.IGetItemNameListener;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.monitor.UiTraceMonitor;
import com.taobao.message.ui.photopick.Camera;
import com.taobao.message.ui.photopick.ImageInfo;
import com.taobao.message.ui.photopick.impl.SystemCamera;
import com.taobao.message.uibiz.bc.R;
import com.taobao.message.uibiz.service.mediapick.IMediaPickService;
import com.taobao.message.uibiz.service.templatesync.ITemplateSyncService;
import com.taobao.message.uibiz.service.unitcenter.IUnitCenterService;
import com.taobao.message.uibiz.service.unitcenter.UnitCenterOfficialLayoutConvertService;
import com.taobao.message.uibiz.service.unitcenter.model.UnitCenterParams;
import com.taobao.message.uikit.callback.DataCallback;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.media.query.bean.VideoItem;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.util.ActivityLeakSolution;
import com.taobao.message.util.EventBusHelper;
import com.taobao.orange.OrangeConfig;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.runtimepermission.PermissionUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItem;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItemType;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 浮层chat
 */
@ExportComponent(name = OfficialChatLayer.NAME, preload = true, register = true)
public class OfficialChatLayer extends BaseLayer {
    private final static String TAG = "OfficialChatLayer";
    /**
     * Registry name returned by getName and given to the ExportComponent annotation on this class.
     */
    public static final String NAME = "layer.message.official.chat";
    /**
     * Child chat component. It stays null until the asynchronous lookup in createComponent
     * delivers it, and showFloatChatComponent and hideRemoveBtn do nothing while it is null.
     */
    private MessageFlowWithInputOpenComponent mMessageFlowWithInput;
    /**
     * Container inside mRootView that receives the child's view in initViews.
     */
    private FrameLayout mChatView;
    /**
     * Dimmed background behind the panel, shown and hidden together with mContainerAnchor by
     * showFloatChatAnchor.
     */
    private View mContainerBG;
    /**
     * Area above the panel. Its height comes from pageTop, and tapping it closes the chat.
     */
    private View mContainerAnchor;
    private ViewGroup mRootView;
    private Target mTarget;
    /**
     * Values read from the props in initData. Both mDataSource and mIdentity must be non-null, or
     * the host activity is finished on mount. Together they select the DataSDKService used for
     * resending and for conversation calls.
     */
    private String mDataSource, mIdentity, mTargetId, mTargetType;
    private Activity mContext;
    /**
     * Feed conversation, taken from index 0 of the merge-info list. It is only set on the
     * service-account path.
     */
    private ConversationIdentifier mFeedConversationIdentifier;
    /**
     * Chat conversation, taken from index 1 of the merge-info list. When non-null it overrides
     * mCvsType, mEntityType and, in the child props, the target and biz type.
     */
    private ConversationIdentifier mChatConversationIdentifier;
    /**
     * Holds the child-component, page-lifecycle and header-transactor subscriptions created in
     * this layer.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private View mMessageFlowWithInputView;
    /**
     * Defaults to true when the param is absent. NOTIFY_EVENT_SUBSCRIBE updates it.
     */
    private boolean mIsSubScribe;
    /**
     * Conversation coordinates from the props, used whenever mChatConversationIdentifier is null.
     */
    private int mCvsType;
    private int mBizType;
    private String mEntityType;
    /**
     * Notify-event names handled in onReceive, or bubble-event names dispatched by this layer.
     * CLOSE_CHAT is both dispatched on an anchor tap and handled on receipt.
     */
    public static final String NOTIFY_EVENT_SUBSCRIBE = "component.official.subscribe";
    public static final String NOTIFY_EVENT_SHOW_CHAT = "component.official.show.chat";
    public static final String NOTIFY_EVENT_CLOSE_CHAT = "component.official.close.chat";
    /**
     * Bubbled with the chat identifier, which may be null, just before the child is created on the
     * service-account path.
     */
    public static final String EVENT_OFFICIAL_CHAT_CONVERSATION_READY = "event.official.chat.conversationReady";
    /**
     * Group service from the "im_cc" data source, handed to the dynamic input provider.
     */
    private GroupService groupService;
    /**
     * Built with request code 102, which is the code onReceive forwards back to onBack.
     */
    private SystemCamera mCamera;
    /**
     * Created in initProvider and installed globally in ChatConfigManager. componentWillUnmount
     * clears that global slot.
     */
    private DynamicChatInputProviderImpl dynamicChatInputProvider;

    /**
     * Replaced on mount by a localized string. It becomes the title and content description of the
     * send button.
     */
    private String senText = "send";
    private ConversationService mConversationService;
    /**
     * Passed under the "conversation" key to enterConversation and markReaded.
     */
    private Conversation mConversation;
    /**
     * Created lazily on the first long press and reused afterwards.
     */
    private IMessageMenuItemService messageMenuItemBcService;
    /**
     * Built in createComponent. Album, short-video and camera results are all sent through it.
     */
    private MessageSender messageSender;
    /**
     * True only for service official accounts. When true, unmount marks the conversation read only
     * if the remote switch forces it.
     */
    private boolean hasFloatWindow = false;

    /**
     * Registers once for event-bus notify events and reads the props. It then picks one of three
     * creation paths by biz type. Without both a data source and an identity it finishes the host
     * activity and builds nothing.
     */
    @Override
    public void componentWillMount(BaseProps props) {
        super.componentWillMount(props);
        // The isRegistered check keeps a second mount from registering this layer twice.
        if (!EventBusHelper.getEventBusInstance().isRegistered(this)) {
            EventBusHelper.getEventBusInstance().register(this);
        }
        // Drops any "conversation" entry from the shared params before initData and the child
        // props read them.
        props.getParam().remove("conversation");
        // Resolved now while the context is at hand. handleInputTextChanged later builds the send
        // button from this string.
        senText = props.getOpenContext().getContext().getString(R.string.alimp_chat_input_item_send);
        initData(props);
        if (mDataSource != null && mIdentity != null) {
            // Content accounts have no floating window, and the child is requested immediately
            // using the props coordinates.
            if (PageConfigManager.isContentOfficial(mBizType)) {
                hasFloatWindow = false;
                createComponent(props);
            } else if (PageConfigManager.isServiceOfficial(mBizType)) {
                hasFloatWindow = true;
                // Results are observed on the Android main thread, so the view work triggered from
                // these handlers happens there.
                IMBAMergeBiz.getInstance().getMergeInfo(mTargetType, mTargetId, mBizType, mIdentity)
                        .d(5000, TimeUnit.MILLISECONDS)
                        .a(AndroidSchedulers.a())
                        .a(new Consumer<List<ConversationIdentifier>>() {
                            @Override
                            public void accept(List<ConversationIdentifier> conversationIdentifiers) throws Exception {
                                // A null or empty answer is replaced by the demoted pair computed
                                // for the same target type, id and biz type. This handler only
                                // stores the identifiers; it does not create the child.
                                if (conversationIdentifiers == null || conversationIdentifiers.size() <= 0) {
                                    conversationIdentifiers = IMBAMergeBiz.getInstance().getDemoteMergeInfo(mTargetType, mTargetId, mBizType);
                                }
                                mFeedConversationIdentifier = conversationIdentifiers.get(0);
                                mChatConversationIdentifier = conversationIdentifiers.get(1);
                            }
                        }
                        ,new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Error path: it logs the failure, then uses the demoted pair and
                                // performs the same three steps as the completion handler.
                                MessageLog.e(TAG, throwable.toString());
                                List<ConversationIdentifier> conversationIdentifiers = IMBAMergeBiz.getInstance().getDemoteMergeInfo(mTargetType, mTargetId, mBizType);
                                mFeedConversationIdentifier = conversationIdentifiers.get(0);
                                mChatConversationIdentifier = conversationIdentifiers.get(1);
                                dispatch(new BubbleEvent<>(EVENT_OFFICIAL_CHAT_CONVERSATION_READY, mChatConversationIdentifier));
                                createComponent(props);
                                enterConversation();
                            }
                        }
                        ,new Action() {
                            @Override
                            public void run() throws Exception {
                                // If no identifier arrived, the demoted pair is tried. It is used
                                // only when it has at least two entries; otherwise the identifiers
                                // stay null and the props coordinates are used downstream.
                                if (mChatConversationIdentifier == null) {
                                    List<ConversationIdentifier> conversationIdentifiers = IMBAMergeBiz.getInstance().getDemoteMergeInfo(mTargetType, mTargetId, mBizType);
                                    if (conversationIdentifiers != null && conversationIdentifiers.size() > 1) {
                                        mFeedConversationIdentifier = conversationIdentifiers.get(0);
                                        mChatConversationIdentifier = conversationIdentifiers.get(1);
                                    }
                                }
                                // The order is fixed: the ready event goes out first, then
                                // createComponent builds the child props and sender from the
                                // identifier, and only then is the conversation entered.
                                dispatch(new BubbleEvent<>(EVENT_OFFICIAL_CHAT_CONVERSATION_READY, mChatConversationIdentifier));
                                createComponent(props);
                                enterConversation();
                            }
                        });
            } else {
                // Any other biz type behaves like a content account: no floating window and
                // immediate creation.
                hasFloatWindow = false;
                createComponent(props);
            }
        } else {
            // Closing the host activity is skipped when the open context or its activity is
            // missing.
            if (props.getOpenContext() != null && props.getOpenContext().getContext() != null){
                props.getOpenContext().getContext().finish();
            }
        }
    }


    /**
     * Installs the input and audio providers, then requests the child component asynchronously.
     * The MessageSender is built synchronously, so it exists before the child arrives.
     */
    private void createComponent(BaseProps props) {
        initProvider();
        // The child is looked up by component name and cast to MessageFlowWithInputOpenComponent.
        // The consumer runs once the lookup resolves.
        mDisposable.add(props.getOpenContext().getComponent("component.message.chat.MessageFlowWithInput", "DefaultChatComponent")
                .b(MessageFlowWithInputOpenComponent.class)
                .e(new Consumer<MessageFlowWithInputOpenComponent>() {
                    @Override
                    public void accept(MessageFlowWithInputOpenComponent messageFlowWithInputOpenComponent) throws Exception {
                        mMessageFlowWithInput = messageFlowWithInputOpenComponent;
                        // assembleComponent runs before initViews, which reads the child's view
                        // and sub-components.
                        assembleComponent(mMessageFlowWithInput);
                        // The provider was created by initProvider above and receives the child
                        // only after it exists.
                        if (dynamicChatInputProvider != null) {
                            dynamicChatInputProvider.setMessageFlowWithInputOpenComponent(mMessageFlowWithInput);
                        }
                        initViews();
                    }
                })
        );
        // The sender takes cvsType and entityType from the chat identifier when known. It always
        // uses mTarget and mBizType from the props.
        if (mChatConversationIdentifier != null) {
            messageSender = new MessageSender(mTarget, mChatConversationIdentifier.getCvsType(), mBizType, mChatConversationIdentifier.getEntityType(), props);
        } else {
            messageSender = new MessageSender(mTarget, mCvsType, mBizType, mEntityType, props);
        }
    }

    /**
     * Inflates the root view, reads all params and subscribes to page lifecycle. It optionally
     * fills the shared header from a profile and records the current user. componentWillMount
     * calls it before choosing a creation path.
     */
    private void initData(BaseProps props) {
        mContext = props.getOpenContext().getContext();
        // Inflated without a parent; getUIView hands this root to the container.
        mRootView = (ViewGroup) LayoutInflater.from(props.getOpenContext().getContext()).inflate(message.taobao.com.biz_tb_logic.R.layout.official_floatchat_layout, null);
        mChatView = mRootView.findViewById(message.taobao.com.biz_tb_logic.R.id.chat_content);
        mContainerBG = mRootView.findViewById(message.taobao.com.biz_tb_logic.R.id.chat_container_bg);
        mContainerAnchor = mRootView.findViewById(message.taobao.com.biz_tb_logic.R.id.chat_container_anchor);
        // A tap announces CLOSE_CHAT with false and hides the panel.
        mContainerAnchor.setOnClickListener(v -> {
            dispatch(new BubbleEvent<>(NOTIFY_EVENT_CLOSE_CHAT, false));
            showFloatChatComponent(false);
        });
        mTargetId = props.getParam().getString("targetId");
        mTargetType = props.getParam().getString("targetType");
        mTarget = (Target) props.getParam().getSerializable("target");
        mDataSource = props.getDataSource();
        mBizType = props.getParam().getInt("bizType");
        mIdentity = props.getParam().getString("identifier");
        mCvsType = props.getParam().getInt("cvsType");
        mEntityType = props.getParam().getString("entityType");
        // Missing means subscribed, so the panel is not forced hidden for unsubscribed users.
        mIsSubScribe = props.getParam().getBoolean("isSubScribe", true);
        // This lookup uses the "im_cc" source and TaoIdentifierProvider. The message and
        // conversation calls elsewhere use mIdentity and mDataSource.
        groupService = GlobalContainer.getInstance().get(DataSDKService.class, TaoIdentifierProvider.getIdentifier(), "im_cc").getGroupService();

        // Request code 102 is matched by the camera case in onReceive.
        mCamera = new SystemCamera(mContext, 102);
        // Lifecycle handling: destroy runs the input-method leak workaround, stop clears the
        // current user info, and resume records it again. The current user therefore reflects this
        // chat only while the page is in front.
        mDisposable.add(props.getOpenContext().getPageLifecycle().a(new Consumer<PageLifecycle>() {
            @Override
            public void accept(PageLifecycle lifecycle) throws Exception {
                if (lifecycle.equals(PageLifecycle.PAGE_DESTORY)) {
                    ActivityLeakSolution.fixAdapterInputMethodManagerLeak(mContext);
                } else if (lifecycle.equals(PageLifecycle.PAGE_STOP)) {
                    CurrentUserInfoUtil.exit();
                } else if (lifecycle.equals(PageLifecycle.PAGE_RESUME)) {
                    // Reads mProps rather than the captured props and is guarded against mProps or
                    // mTarget being null.
                    if (mTarget != null && mProps != null) {
                        recordUserInfo(mProps,mTarget.getTargetId(), mTarget.getTargetType());
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LocalLog.e(TAG, throwable.toString());
            }
        }));
        // The header is configured only when this layer has no parent and the params carry a
        // "profile". It goes through the remote header interface of the "layer.key.base.common"
        // layer.
        if(getParent() == null && mProps.getParam().containsKey("profile")){
            mDisposable.add(LayerTransactor.createRemoteTransactor("layer.key.base.common",mProps.getOpenContext().getLayerManager())
                    .a(transactor -> {
                        Profile profile = (Profile) mProps.getParam().getSerializable("profile");
                        HeaderContract.Interface remoteInterface = transactor.getRemoteInterface(HeaderContract.Interface.class);
                        if(remoteInterface != null && profile != null){
                            // Title is plain text set to the profile's display name.
                            DynamicViewVO titleVo = new DynamicViewVO();
                            titleVo.attr = new Attr();
                            titleVo.attr.viewType = "text";
                            titleVo.attr.viewValue = profile.getDisplayName();
                            remoteInterface.setTitle(titleVo);

                            // A right-hand text link is added only when the profile's extInfo has
                            // a non-empty "actionUrl". Its action opens that URL, with font size
                            // 30.
                            String actionUrl = (String) profile.getExtInfo().get("actionUrl");
                            if(!TextUtils.isEmpty(actionUrl)){
                                DynamicViewVO rightItemVo = new DynamicViewVO();
                                rightItemVo.attr = new Attr();
                                rightItemVo.attr.viewType = "text";
                                rightItemVo.attr.viewValue = "主页";
                                rightItemVo.action = new com.taobao.message.container.common.model.Action();
                                rightItemVo.action.actionType = "link";
                                rightItemVo.action.actionValue = actionUrl;
                                rightItemVo.style = new Style();
                                rightItemVo.style.fontSize = 30;
                                remoteInterface.setRightItem(rightItemVo);
                            }

                            // The settings link always carries msgTypeId from targetId,
                            // isSubscribedBack=true and requestCode=1. For targetId "42" and no
                            // other keys, the query is
                            // msgTypeId=42&isSubscribedBack=true&requestCode=1.
                            Uri.Builder builder = Uri.parse("https://m.mall.example/go/msg/serviceConfig").buildUpon()
                                    .appendQueryParameter("msgTypeId", mProps.getParam().getString("targetId"))
                                    .appendQueryParameter("isSubscribedBack", String.valueOf(true))
                                    .appendQueryParameter("requestCode", String.valueOf(1));
                            // isEnableSubscribe is appended only when the key exists, read as a
                            // boolean.
                            if(mProps.getParam().containsKey("isEnableSubscribe")) {
                                builder.appendQueryParameter("isEnableSubscribe", String.valueOf(mProps.getParam().getBoolean("isEnableSubscribe")));
                            }

                            // msgTitle is appended only when extInfo has a non-empty "name".
                            String name = (String) profile.getExtInfo().get("name");
                            if(! TextUtils.isEmpty(name)) {
                                builder.appendQueryParameter("msgTitle", name);
                            }

                            // The more item is an icon-font glyph at font size 48 whose link
                            // action opens the settings URL built above.
                            DynamicViewVO moreItemVo = new DynamicViewVO();
                            moreItemVo.attr = new Attr();
                            moreItemVo.attr.viewType = "iconfont";
                            moreItemVo.attr.viewValue = "friend_settings_light";
                            moreItemVo.action = new com.taobao.message.container.common.model.Action();
                            moreItemVo.action.actionType = "link";
                            moreItemVo.action.actionValue = builder.build().toString();
                            moreItemVo.style = new Style();
                            moreItemVo.style.fontSize = 48;
                            remoteInterface.setMoreItem(moreItemVo);
                        }
                    },throwable ->{
                        MessageLog.e(TAG, throwable.toString());
                    }));
        }
        // Records the current user at mount time; the resume branch above repeats this after each
        // return to the page.
        if (mTarget != null) {
            recordUserInfo(props,mTarget.getTargetId(), mTarget.getTargetType());
        }
    }

    /**
     * Publishes the chat context to CurrentUserInfoUtil. userId is the empty string when no
     * account exists for mIdentity; otherwise it is the account id as text, so id 123 gives "123".
     * It always passes the props coordinates and the host activity's class.
     */
    private void recordUserInfo(BaseProps props,String targetId, String targetType) {
        Activity activity = props.getOpenContext().getContext();
        IAccount mAccount = AccountContainer.getInstance().getAccount(mIdentity);
        String userId = "";
        if (mAccount != null) {
            userId = "" + mAccount.getUserId();
        }
        CurrentUserInfoUtil.enter(mIdentity, userId, mDataSource, mCvsType, mEntityType, mBizType, targetId, targetType, activity.getClass());
    }

    /**
     * Creates the dynamic input provider and installs it, together with a new audio provider, in
     * the global ChatConfigManager. The entity type comes from the chat identifier when known,
     * else from the props.
     */
    private void initProvider() {
        dynamicChatInputProvider = new DynamicChatInputProviderImpl(
                mBizType,
                mDataSource,
                mChatConversationIdentifier != null? mChatConversationIdentifier.getEntityType():mEntityType,
                mTarget,
                groupService
        );
        ChatConfigManager.getInstance().setChatInputProvider(dynamicChatInputProvider);
        ChatConfigManager.getInstance().setAudioMediaProvider(new AudioMediaProviderImpl(mIdentity, mDataSource));
    }

    /**
     * Runs once the child resolves. It styles and attaches the child's view, resolves the template
     * and unit-center services, and installs the listener that chooses each message item's
     * component.
     */
    private void initViews() {
        mMessageFlowWithInput.getMessageFlowOpenComponent().showMessageFlowTopDivider(false);
        mMessageFlowWithInputView = mMessageFlowWithInput.getUIView();
        mMessageFlowWithInput.getExpressionComponent().enableBar(false);
        // Non-content accounts start with the panel hidden, a 20 dp top inset and the rounded chat
        // background. showFloatChatComponent reveals it later.
        if (!PageConfigManager.isContentOfficial(mBizType)) {
            mMessageFlowWithInputView.setVisibility(View.GONE);
            mMessageFlowWithInputView.setPadding(0, DisplayUtil.dip2px(20), 0, 0);
            mMessageFlowWithInputView.setBackgroundDrawable(mContext.getResources().getDrawable(message.taobao.com.biz_tb_logic.R.drawable.official_chat_bg));
        }
        // The child's view is attached even while hidden, so later toggles only change visibility
        // and run animations.
        mChatView.addView(mMessageFlowWithInputView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!PageConfigManager.isContentOfficial(mBizType) && !mIsSubScribe) {
            mMessageFlowWithInputView.setVisibility(View.GONE);
        }
        // Resolved once here and captured by the name listener below.
        final ITemplateSyncService mTemplateSyncService = DelayInitContainer.getInstance().get(ITemplateSyncService.class);
        final IUnitCenterService mUnitCenterService = DelayInitContainer.getInstance().get(IUnitCenterService.class);
        mConversationService = GlobalContainer.getInstance().get(DataSDKService.class, TaoIdentifierProvider.getIdentifier(), "imba").getConversationService();
        mMessageFlowWithInput.getMessageFlowOpenComponent().addOnListChangedCallback(new OnListChangedCallback<List<MessageVO>>() {
            @Override
            public void onChanged(List<MessageVO> items) {

            }

            @Override
            public void onItemLoad(int position) {

            }

            @Override
            public void onItemRangeChanged(List<MessageVO> item, int positionStart, int itemCount) {

            }

            @Override
            public void onItemRangeInserted(List<MessageVO> item, int positionStart, int itemCount) {

            }

            @Override
            public void onItemRangeMoved(List<MessageVO> item, int fromPosition, int toPosition) {

            }

            @Override
            public void onItemRangeRemoved(List<MessageVO> item, int positionStart, int itemCount) {

            }

        });
        // For each message, the template layout for its msgType and the unit center decide which
        // item component renders it.
        mMessageFlowWithInput.setGetItemNameLisenter(new IGetItemNameListener() {
            @Override
            public String getItemName(MessageVO messageVO) {
                Message message = (Message) messageVO.originMessage;
                String layout = mTemplateSyncService.getLayout(messageVO.msgType);
                UnitCenterParams unitCenterParams = new UnitCenterParams();
                unitCenterParams.key = mTargetId;
                unitCenterParams.msgData = message;
                unitCenterParams.jsonMsgData = message.getMsgData();
                unitCenterParams.templateData = layout;
                unitCenterParams.convertService = UnitCenterOfficialLayoutConvertService.getInstance();

                // A non-empty name is used as the item component. When isNeedHead rejects it, the
                // avatar head and bubble are turned off for that message.
                String name = mUnitCenterService.onUnitCenterName(unitCenterParams);
                if (!TextUtils.isEmpty(name)) {
                    if(! UnitCenterOfficialLayoutConvertService.getInstance().isNeedHead(name)){
                        messageVO.headType = 0;
                        messageVO.needBubble = false;
                    }
                    UiTraceMonitor.getInstance().trace("OfficialChatLayer getItemName() layout=" + layout + ",name=" + name, messageVO);
                    return name;
                } else {
                    UiTraceMonitor.getInstance().setOpen(true);
                    UiTraceMonitor.getInstance().monitorDegrade();
                    UiTraceMonitor.getInstance().trace("OfficialChatLayer 消息被降级 getItemName() layout=" + layout + ",name=" + name, messageVO);
                    return "component.message.flowItem.degrade";
                }

            }
        });
    }

    /**
     * Only the MessageFlowWithInput child gets special props. They copy the incoming props and
     * then override the conversation coordinates. Every other child receives the props unchanged.
     */
    @Override
    protected BaseProps getChildProps(String name, BaseProps props) {
        if ("component.message.chat.MessageFlowWithInput".equals(name)) {
            MessageFlowViewContract.Props componentProps = new MessageFlowViewContract.Props(props.getOpenContext(), props.getParentView());
            props.assign(componentProps);
            // Unlike MessageSender, the child here also takes its target and biz type from the
            // chat identifier.
            if (mChatConversationIdentifier != null) {
                componentProps.setCvsType(mChatConversationIdentifier.getCvsType());
                componentProps.setEntityType(mChatConversationIdentifier.getEntityType());
                componentProps.setTarget(mChatConversationIdentifier.getTarget());
                componentProps.setBizType(mChatConversationIdentifier.getBizType());
            } else {
                componentProps.setCvsType(mCvsType);
                componentProps.setEntityType(mEntityType);
                componentProps.setTarget(mTarget);
                componentProps.setBizType(mBizType);
            }
            return componentProps;
        }
        return props;
    }

    @Nullable
    @Override
    public View getUIView() {
        return mRootView;
    }

    /**
     * Returns true when this layer consumed the event. Checks run in order and the first match
     * wins; unmatched names fall through to BaseLayer.
     */
    @Override
    public boolean handleEvent(BubbleEvent event) {
        if (event == null || TextUtils.isEmpty(event.name)) {
            return false;
        }
        // A long press counts only when the data carries a MessageVO under "MPMMLMessageVO".
        if (TextUtils.equals(event.name, "MPMMIEventBubbleLongPress")
                && event.data != null && event.data.get("MPMMLMessageVO") instanceof MessageVO) {
            handleMessageLongClickEvent((MessageVO) event.data.get("MPMMLMessageVO"));
            return true;
        }
        if (TextUtils.equals(event.name, "close")) {
            showFloatChatComponent(false);
            return true;
        }
        // Text-change handling applies only to content accounts. For others the event continues to
        // the remaining checks and then to super.
        if (PageConfigManager.isContentOfficial(mBizType) && TextUtils.equals(event.name, "event.input.text.changed")) {
            handleInputTextChanged(event);
            return true;
        }
        if (TextUtils.equals(event.name, "takephoto")) {
            handleCamera();
            return true;
        }
        if(TextUtils.equals(event.name, "album")) {
            handleAlbumClick();
            return true;
        }
        if (TextUtils.equals(event.name, "shortvideo")) {
            ShortVideoKitProcesser.showRecordShortVideo(mContext, mIdentity, mDataSource);
            return true;
        }
        // The message to resend is taken from event.object, not event.data.
        if (TextUtils.equals(event.name, "EVENT_SEND_STATUS_CLICK")) {
            showResendMsgDialog((MessageVO) event.object);
            return true;
        }
        return super.handleEvent(event);
    }

    /**
     * Shows a confirmation dialog. One button only dismisses it. The other resends the original
     * Message through the DataSDKService for mIdentity and mDataSource and records a
     * "Message_Resend" click.
     */
    private void showResendMsgDialog(final MessageVO messageVO) {
        new TBMaterialDialog.Builder(mContext).
                b(message.taobao.com.biz_tb_logic.R.string.mp_resend_msg_notify).
                e(message.taobao.com.biz_tb_logic.R.string.mp_cancel).
                d(message.taobao.com.biz_tb_logic.R.string.mp_confirm).
                b(new TBMaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).
                a(new TBMaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which) {
                        DataSDKService service = GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mDataSource);
                        service.getMessageService().reSendMessage(Arrays.asList((Message) messageVO.originMessage), null, null);
                        ChatTBSUtil.ctrlClick("Message_Resend");
                    }
                }).
                a(false).c().show();
    }

    /**
     * 移除输入栏的关闭按钮
     */
    @UiThread
    public void hideRemoveBtn() {
        // Does nothing until the child component and its input component exist.
        if (mMessageFlowWithInput != null && mMessageFlowWithInput.getChatInputOpenComponent() != null) {
            mMessageFlowWithInput.getChatInputOpenComponent().removeChatInputTool("close");
        }
    }

    /**
     * Swaps the input bar's trailing tool as text changes. Non-empty text removes "plus" and adds
     * a single "send" button, for example after typing "a". Clearing the text removes "send" but
     * does not add "plus" back here.
     */
    private void handleInputTextChanged(BubbleEvent event) {
        CharSequence content = (CharSequence) event.data.get("charsequence");
        ChatInputOpenComponent messageFlowWithInputOpenComponent = mMessageFlowWithInput.getChatInputOpenComponent();
        if (TextUtils.isEmpty(content)) {
            if (messageFlowWithInputOpenComponent.containsChatInputItem("send")) {
                messageFlowWithInputOpenComponent.removeChatInputTool("send");
            }
        } else {
            //不为空
            if (messageFlowWithInputOpenComponent.containsChatInputItem("plus")) {
                messageFlowWithInputOpenComponent.removeChatInputTool("plus");
            }
            if (!messageFlowWithInputOpenComponent.containsChatInputItem("send")) {
                // Send button: item id 1 on the right side, sized 48 by 30, with the localized
                // send text as both title and description.
                ChatInputItemVO chatInputItemVO = new ChatInputItemVO(1, "send", IChatInputView.ChatInputPosition.RIGHT);
                chatInputItemVO.setTitle(senText, senText);
                chatInputItemVO.setContentDescription(senText, senText);
                chatInputItemVO.setIconUrl(SchemeInfo.a(R.drawable.wx_common_btn_bg), SchemeInfo.a(R.drawable.wx_common_btn_bg));
                chatInputItemVO.setSize(48, 30);
                messageFlowWithInputOpenComponent.addChatInputTool(chatInputItemVO);
            }
        }
    }

    /**
     * Handles notify events. "menu_switch" shows the panel, subscribe updates mIsSubScribe, close
     * hides the panel, and activity results are routed by request code. Notify events with other
     * names are neither handled nor passed to super.
     */
    @Override
    public void onReceive(NotifyEvent event) {
        if (event == null) {
            return;
        }
        if (TextUtils.equals(event.name, "menu_switch")) {
            showFloatChatComponent(true);
        } else if (NOTIFY_EVENT_SUBSCRIBE.equals(event.name)) {
            // Becoming subscribed hides the panel. Becoming unsubscribed changes no visibility
            // here.
            mIsSubScribe = (boolean) event.object;
            if (mIsSubScribe) {
                if (mMessageFlowWithInputView != null) {
                    mMessageFlowWithInputView.setVisibility(View.GONE);
                }
            }
        } else if (NOTIFY_EVENT_CLOSE_CHAT.equals(event.name)) {
            showFloatChatComponent(false);
        } else {
            // intArg0 holds the request code: 101 for the album picker, 18 for short video and 102
            // for the camera.
            if (event.name.equals("event.base.container.onActivityResult")) {
                switch (event.intArg0) {
                    case 101:
                        Intent data = (Intent) event.object;
                        if (data == null) {
                            return;
                        }
                        // A null intent or an empty result list ends handling without sending.
                        List<ImageItem> items = (List<ImageItem>) data.getSerializableExtra("MEDIA_RESULT_LIST");
                        if (items == null || items.isEmpty()) {
                            return;
                        }
                        boolean original = data.getBooleanExtra("MEDIA_RESULT_ORIGINAL", false);
                        for (int i = 0; i < items.size(); i++) {
                            ImageItem item = items.get(i);
                            // Items of type 1 are videos, and their duration is divided by 1000
                            // before sending, so 15000 becomes 15.
                            if (item.getType() == 1) {
                                VideoItem videoItem = (VideoItem) item;
                                videoItem.setDuration(videoItem.getDuration() / 1000);
                            }
                        }
                        messageSender.sendImageAndVideo(items, original);
                        break;
                    case 18:
                        // The short-video result intent is read from event.data under "data", not
                        // from event.object. Each delivered list is sent as non-original.
                        ShortVideoKitProcesser.dealWithShortVideoRecordResult((Intent) event.data.get("data"), mContext, new DataCallback<List<ImageItem>>() {
                            @Override
                            public void onData(List<ImageItem> items) {
                                messageSender.sendImageAndVideo(items, false);
                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(String code, String info, Object reference) {

                            }
                        });
                        break;
                    case 102:
                        // The camera result is forwarded with its request and result codes. When
                        // mCamera is null this case falls through to the default branch.
                        if (mCamera != null) {
                            mCamera.onBack(event.intArg0, event.intArg1, (Intent) event.object);
                            break;
                        }
                    // Unrecognized request codes go to BaseLayer's onReceive.
                    default:
                        super.onReceive(event);
                }
            }
        }
    }

    /**
     * Acts only for the "imba" data source. The menu service is created once, but its listener is
     * replaced on every press.
     */
    private void handleMessageLongClickEvent(MessageVO message) {
        if ("imba".equals(mDataSource)) {
            ChatTBSUtil.ctrlClick("Message_LongPress");
            if (messageMenuItemBcService == null) {
                messageMenuItemBcService = new MessageMenuItemServiceImpl(mContext, mIdentity, mDataSource);
            }
            ((MessageMenuItemServiceImpl) messageMenuItemBcService).setIMessageListOperationListener(new IMessageListOperationListener() {
                @Override
                public List<MessageMenuItem> getCustomMessageLongClickMenu(MessageVO messageVO, List<MessageMenuItem> messageMenuItems) {
                    List<MessageMenuItem> listMessageMenuItems = new ArrayList<>();

                    MessageMenuItem messageMenuItem = new MessageMenuItem();
                    messageMenuItem.itemId = 6;
                    messageMenuItem.itemName = Env.getApplication().getString(message.taobao.com.biz_tb_logic.R.string.mp_chat_delete_message);
                    listMessageMenuItems.add(messageMenuItem);
                    return listMessageMenuItems;
                }

                @Override
                public boolean doCustomMessageLongClickMenu(MessageMenuItem messageMenuItem, MessageVO messageVO) {
                    return false;
                }
            });
            showMessageContextMenu(message, messageMenuItemBcService);
        }
    }

    /**
     * Builds one list row per menu item, in order, so a selected row index maps straight back into
     * menuList. The list comes from the field and clicks go to the parameter; the only caller
     * passes the field, so both are the same service.
     */
    private void showMessageContextMenu(MessageVO messageVO, final IMessageMenuItemService messageMenuIItemBcService) {

        final List<MessageMenuItem> menuList = messageMenuItemBcService.getMenuList(messageVO);
        final TBSimpleListItem[] items = new TBSimpleListItem[menuList.size()];
        for (int i = 0; i < menuList.size(); i++) {
            MessageMenuItem item = menuList.get(i);
            items[i] = new TBSimpleListItem(item.itemName, TBSimpleListItemType.NORMAL);
        }
        TBMaterialDialog.Builder builder = new TBMaterialDialog.Builder(mContext).
                a(items);
        builder.a(new TBMaterialDialog.ListCallback() {
            @Override
            public void onSelection(TBMaterialDialog dialog, View view, int which, TBSimpleListItem text) {
                MessageMenuItem menuItem = menuList.get(which);
                messageMenuIItemBcService.onMenuItemLongClick(menuItem, messageVO, OfficialChatLayer.this);
            }
        });
        builder.d();
    }


    /**
     * 显示或隐藏浮层上方的锚点区域
     *
     * @param b 是否显示
     * @param pageTop 锚点区域高度
     */
    public void showFloatChatAnchor(boolean b, int pageTop) {
        // Shows the anchor with a height of pageTop pixels, so pageTop 300 gives a 300 px tappable
        // strip, along with the background. Hiding removes both from layout.
        if (b) {
            ViewGroup.LayoutParams layoutParams = mContainerAnchor.getLayoutParams();
            layoutParams.height = pageTop;
            mContainerAnchor.setLayoutParams(layoutParams);
            mContainerAnchor.setVisibility(View.VISIBLE);
            mContainerBG.setVisibility(View.VISIBLE);
        } else {
            mContainerAnchor.setVisibility(View.GONE);
            mContainerBG.setVisibility(View.GONE);
        }
    }


    /**
     * Does nothing before the child exists. Content accounts only toggle the bottom menu. Other
     * accounts log the click, animate the panel in or out over 300 ms and mark the conversation
     * read with offset-time update.
     */
    public void showFloatChatComponent(final boolean show) {
        if (mMessageFlowWithInput != null) {

            if (PageConfigManager.isContentOfficial(mBizType)) {
                notifyMenuShow(show);
                return;
            }

            switchChatWithAni(show);

            if (show) {
                // Slide-in from the bottom. At the start the bottom menu is hidden and
                // NOTIFY_EVENT_SHOW_CHAT goes out; the panel is marked visible when the animation
                // ends.
                Animation animation = AnimationUtils.makeInChildBottomAnimation(mContext);
                animation.setDuration(300);
                animation.setAnimationListener(new Animation.AnimationListener() {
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
                // Clears any animation still attached to the view before starting the new one.
                mMessageFlowWithInputView.clearAnimation();
                mMessageFlowWithInputView.startAnimation(animation);
            } else {
                // Pop-out with an accelerating curve. The soft keyboard and input content are
                // hidden at the start. At the end the panel is removed from layout, the event is
                // announced and the bottom menu returns, the reverse of the show order.
                Animation animation = AnimationUtils.loadAnimation(mContext,
                        message.taobao.com.biz_tb_logic.R.anim.official_pop_out);
                animation.setInterpolator(new AccelerateInterpolator());
                animation.setStartTime(
                        AnimationUtils.currentAnimationTimeMillis());
                animation.setDuration(300);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if(mMessageFlowWithInput != null && mMessageFlowWithInput.getChatInputOpenComponent() != null){
                            mMessageFlowWithInput.getChatInputOpenComponent().hideContentAndSoftInput();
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

            // Runs on every show or hide, right after the animation starts.
            markConversationReaded(true);
        }
    }

    /**
     * Needs mounted external storage, otherwise it shows a toast. It asks for the camera
     * permission with a rationale; on grant it takes a photo, and on denial it only logs.
     */
    private void handleCamera() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            PermissionUtil.a(Env.getApplication(), new String[]{"android.permission.CAMERA"})
                    .a("当您拍照时需要系统授权相机权限")
                    .a(new Runnable() {
                        @Override
                        public void run() {
                            if (mCamera == null) {
                                return;
                            }
                            mCamera.doTakePhoto(new Camera.OnCaptureImageListener() {
                                @Override
                                public void onCaptureImageSaveFinish(ImageInfo info) {
                                    // A saved photo becomes one ImageItem that uses the same path
                                    // for image and thumbnail. Its id and date come from the
                                    // current time, and it is sent as original. A missing path
                                    // shows a failure toast instead.
                                    if (info != null && info.origPath != null) {
                                        ImageItem photoTemplate = new ImageItem();
                                        photoTemplate.setImagePath(info.origPath);
                                        photoTemplate.setThumbnailPath(info.origPath);
                                        photoTemplate.setImageId(System.currentTimeMillis());
                                        photoTemplate.setDateAdded(System.currentTimeMillis());
                                        List<ImageItem> items = new ArrayList<>();
                                        items.add(photoTemplate);
                                        messageSender.sendImageAndVideo(items, true);
                                    } else {
                                        TBToast.a(Env.getApplication(), "图片路径错误，发送失败").a();
                                    }
                                }

                                @Override
                                public void onCaptureImageSaveError() {
                                    TBToast.a(Env.getApplication(), "图片读取失败，发送失败").a();
                                }
                            });
                        }
                    })
                    .b(new Runnable() {
                        @Override
                        public void run() {
                            MessageLog.e(TAG, "permission denied");
                        }
                    }).b();
        } else {
            TBToast.a(Env.getApplication(), "请插入SD卡").a();
        }
    }

    /**
     * Opens the media picker for up to nine items, with video, image editing and the original
     * option enabled. Request code 101 brings the result back to onReceive. Nothing happens when
     * the pick service is unavailable.
     */
    private void handleAlbumClick() {
        IMediaPickService mediaPickService = DelayInitContainer.getInstance().get(IMediaPickService.class);
        if(mediaPickService != null) {
            Intent intent = new IMediaPickService.RequestBuilder(mContext,mIdentity, mDataSource)
                    .setEnableVideo(true)
                    .setMaxCount(9)
                    .setEnableEditImage(true)
                    .setEnableOriginal(true)
                    .setDefaultImageResId(R.drawable.aliwx_default_image).build();
            mediaPickService.startMediaPickActivity(mContext, 101, intent);
        }
    }

    /**
     * Cancels the system notification keyed by the identifier's hashCode, then enters the
     * conversation with mConversation in the params. The callback ignores all results.
     */
    private void enterConversation() {
        ConversationIdentifier conversationIdentifier;
        if (mChatConversationIdentifier != null) {
            conversationIdentifier = mChatConversationIdentifier;
        } else {
            conversationIdentifier = ConversationIdentifier.obtain(mTarget, mCvsType, mBizType, mEntityType);
        }
        MsgNotifyManager.getInstance().cancelNotify(conversationIdentifier.hashCode());
        ConversationService conversationService = (ConversationService) GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mDataSource).getConversationService();
        if (conversationService != null) {
            Map<String,Object> params = new HashMap<>();
            params.put("conversation",mConversation);
            conversationService.enterConversation(conversationIdentifier, params, new com.taobao.message.service.inter.tool.callback.DataCallback<Map>() {
                @Override
                public void onData(Map data) {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String errorCode, String errorMsg, Object reference) {

                }
            });
        }
    }

    /**
     * Looks up the local copies of the current conversation and runs a template task on each
     * conversation code, then leaves the conversation. The lookup is started before
     * leaveConversation is called, and nothing waits for its callback.
     */
    private void leaveConversation() {
        ConversationService conversationService = (ConversationService) GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mDataSource).getConversationService();
        ConversationIdentifier conversationIdentifier;
        if (this.mChatConversationIdentifier != null) {
            conversationIdentifier = mChatConversationIdentifier;
        } else {
            conversationIdentifier = ConversationIdentifier.obtain(mTarget, mCvsType, mBizType, mEntityType);
        }
        if (conversationService != null) {
            conversationService.listConversationByTargets(Collections.singletonList(conversationIdentifier), FetchStrategy.FORCE_LOCAL, null, null, new com.taobao.message.service.inter.tool.callback.DataCallback<Result<List<Conversation>>>() {

                @Override
                public void onData(Result<List<Conversation>> data) {
                    if (data != null && data.getData() != null) {
                        for (Conversation c : data.getData()) {
                            TreeOpFacade.identifier(mIdentity).customUpdateTemplateTask(
                                    c.getConvCode().getCode(), 10003, new SimpleTaskDataTemplate());
                        }
                    }
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String errorCode, String errorMsg, Object reference) {

                }
            });
            conversationService.leaveConversation(conversationIdentifier, null, null);
        }
    }

    /**
     * Marks the chat conversation read. With updateOffsetTime false it adds
     * markReadUpdateOffsetTime=false to the params; with true that key is omitted. Both shown
     * callers pass true.
     */
    private void markConversationReaded(final boolean updateOffsetTime) {
        MessageLog.e(TAG, "markConversationReaded:" + updateOffsetTime);
        ConversationService conversationService = (ConversationService) GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mDataSource).getConversationService();
        ConversationIdentifier conversationIdentifier;
        if (mChatConversationIdentifier != null) {
            conversationIdentifier = mChatConversationIdentifier;
        } else {
            conversationIdentifier = ConversationIdentifier.obtain(mTarget, mCvsType, mBizType, mEntityType);
        }
        Map<String,Object> map = new HashMap<>();
        map.put("conversation",mConversation);
        if (conversationService != null) {
            if(updateOffsetTime) {
                conversationService.markReaded(Collections.singletonList(conversationIdentifier),map, null);
            }else {
                map.put("markReadUpdateOffsetTime",false);
                conversationService.markReaded(Collections.singletonList(conversationIdentifier),map, null);
            }
        }
    }


    /**
     * Unregisters from the event bus and clears the global chat input provider. It then leaves the
     * conversation, clears the current user info and may mark the conversation read.
     */
    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        EventBusHelper.getEventBusInstance().unregister(this);
        ChatConfigManager.getInstance().setChatInputProvider(null);
        // leaveConversation and markConversationReaded call getConversationService on this same
        // lookup. So when either SDK service is missing for this identity and source, the layer
        // only logs the coordinates, counts a monitor point and returns.
        if(GlobalContainer.getInstance().get(DataSDKExtService.class, mIdentity, mDataSource) == null || GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mDataSource) == null) {
            MessageLog.e("componentWillUnmountError! ", "leaveConversationNPE! , mIdentity: " + mIdentity + ", mDataSource: " + mDataSource + ", mCvsType: " + mCvsType + ", mBizType: " + mBizType + ", mEntityType: " + mEntityType + ", mTargetId: " + (mTarget == null ? "null" : mTarget.getTargetId())+ ", mTargetType: " + (mTarget == null ? "null" : mTarget.getTargetType()));
            MsgMonitor.commitCount(MonitorConstant.MODULE, MonitorConstant.POINT_NOT_FIND_SERVICE, 1.0);
            return;
        }
        leaveConversation();
        CurrentUserInfoUtil.exit();

        // Reads the remote switch, which defaults to "0".
        String isForceMarkReaded = OrangeConfig.getInstance().getConfig("mpm_business_switch", "forceMarkReaded", "0");
        // Marks read when there is no floating window, or when the switch is "1". A service
        // account with the switch at "0" is therefore not marked read here.
        if (!hasFloatWindow || "1".equals(isForceMarkReaded)) {
            markConversationReaded(true);
        }
    }

    /**
     * Only records an open or close button click tagged with the target id; the animation lives in
     * showFloatChatComponent.
     */
    private void switchChatWithAni(boolean show) {
        if (show) {
            TBS.Adv.ctrlClicked(CT.Button, "ClickOpenView", "msgtypeid=" + mTargetId);
        } else {
            TBS.Adv.ctrlClicked(CT.Button, "ClickCloseView", "msgtypeid=" + mTargetId);
        }
    }

    /**
     * Bubbles the bottom-menu visibility flag under the "noanimation" event name.
     */
    private void notifyMenuShow(boolean show) {
        dispatch(new BubbleEvent<>("component.official.show.bottom.menu.noanimation", show));
    }

    /**
     * Event-bus deliveries arrive on the main thread and are forwarded to onReceive. Notify events
     * therefore reach this layer both through the container and through the bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotifyEvent event) {
        if (event == null) {
            return;
        }
        onReceive(event);
    }


    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Fixed version number reported to the container.
     */
    @Override
    public int getVersion() {
        return 1;
    }


}
