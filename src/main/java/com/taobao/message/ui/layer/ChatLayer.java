/*
 * Builds and runs the chat page layer. On mount it registers a biz adapter and an audio provider
 * for the data source and reads the target, type fields and conversation from the props bundle.
 * When the message-flow-with-input component arrives, its view goes into a RelativeLayout root and
 * the conversation is found (from params, cache or the conversation service) and entered. Unmount
 * undoes the registrations through static counters; if both data SDK services are found, it also
 * leaves the conversation, marks it read and clears at-messages. Bubble events report a render
 * stat once both flow and input have mounted; notify events adjust weex views or finish the
 * activity.
 */
package com.taobao.message.ui.layer;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.biz.MessageCacheManager;
import com.taobao.message.biz.openpointimpl.GroupMemberOpenPointProvider;
import com.taobao.message.chatbiz.BcChatBizComponentAdapter;
import com.taobao.message.chatbiz.CcChatBizComponentAdapter;
import com.taobao.message.chatbiz.ChatBizDataParser;
import com.taobao.message.chatbiz.ChatConfigManager;
import com.taobao.message.chatbiz.ChatMonitor;
import com.taobao.message.chatbiz.ChatTBSUtil;
import com.taobao.message.chatbiz.audio.AudioMediaProviderImpl;
import com.taobao.message.chatbiz.audio.dtalk.DTalkAudioMediaProviderImpl;
import com.taobao.message.chatbiz.taofriend.ContractAddFriend;
import com.taobao.message.constant.MonitorConstant;
import com.taobao.message.container.annotation.annotaion.Component;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.layer.BaseLayer;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.container.ui.component.weex.WeexComponent;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.CurrentUserInfoUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.model.Result;
import com.taobao.message.notification.system.MsgNotifyManager;
import com.taobao.message.service.base.conversation.ConversationCacheManager;
import com.taobao.message.service.inter.DataSDKExtService;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.ConversationService;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.task.SimpleTaskDataTemplate;
import com.taobao.message.ui.biz.MessageFlowWithInputOpenComponent;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.uibiz.service.chatext.MPChatBizComponentService;
import com.taobao.message.util.ActivityLeakSolution;
import com.taobao.message.util.ConfigCenterManager;

import io.reactivex.disposables.CompositeDisposable;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The mMessageFlowWithInputOpenComponent field is set both by ChatLayer$$Binder and by the
 * component subscription in componentWillMount.
 */
@ExportComponent(name = ChatLayer.NAME, preload = true, register = true)
public class ChatLayer extends BaseLayer {
    /**
     * Keys into props.getParam(). initData and getChildProps read them; onReceive compares a
     * "targetId" string from activity result extras against the target read here.
     */
    public static final String TARGET_ID_KEY = "targetId";
    public static final String TARGET_TYPE_KEY = "targetType";
    public static final String CVS_TYPE_KEY = "cvsType";
    public static final String BIZ_TYPE_KEY = "bizType";
    public static final String ENTITY_TYPE_KEY = "entityType";
    public static final String GOAL_TARGET_BIZ_TYPE_KEY = "goalTargetBizType";
    /**
     * If either INIT_MESSAGE_ID or INIT_MESSAGE_CLIENT_ID is present, getChildProps builds a
     * MsgCode from both, passing null for the missing one.
     */
    public static final String INIT_MESSAGE_ID = "messageId";
    public static final String INIT_MESSAGE_CLIENT_ID = "clientId";
    /**
     * The initial-full flag is true only when this param equals the string "1"; any other present
     * value gives false.
     */
    public static final String INIT_FULL = "initFull";
    public static final String AT_USER_IDS_KEY = "atUserIds";
    public static final String NAME = "layer.message.chat.chat";
    /**
     * Null until the component subscription in componentWillMount delivers a value. The
     * weex-dismiss path in onReceive dereferences it.
     */
    @Component
    public MessageFlowWithInputOpenComponent mMessageFlowWithInputOpenComponent;
    private static final String TAG = "ChatLayer";
    public static final int GOODS_REQUEST_CODE = 2001;
    public static final int SHOPS_REQUEST_CODE = 2002;
    public static final int PROFILE_REQUEST_CODE = 2003;
    public static final int AT_REQUEST_CODE = 2004;
    /**
     * Built in initData from the targetType and targetId params. Each ConversationIdentifier this
     * layer builds combines it with mCvsType, mBizType and mEntityType.
     */
    private Target mTarget;//表达会话的key
    /**
     * Null when neither the params nor the conversation cache hold it; getConversation may then
     * fill it asynchronously from the conversation service.
     */
    private Conversation mConversation;//对应会话唯一key
    /**
     * Set to -1 when the bundle has no cvsType. mBizType uses the same default.
     */
    private int mCvsType;
    private String mEntityType;
    private int mBizType;
    private String mDataSource;
    private String mIdentity;
    private Activity mContext;
    /**
     * Created in componentWillMount and returned by getUIView. The component's view is added here
     * once the component arrives.
     */
    private RelativeLayout mRootView;//消息流和输入框
    /**
     * Both flags start false and are set by didMount events. The render stat is reported when the
     * second of the two arrives.
     */
    private boolean mFlowDid;
    private boolean mInputDid;
    private ChatBizDataParser mBizDataParser = new ChatBizDataParser();
    /**
     * Static, so they are shared by every ChatLayer in the process. Each mount increments them and
     * each unmount decrements them; the global adapter and the audio provider are torn down only
     * when a count reaches zero.
     */
    private static int bizAdapterRegCount = 0;
    private static int bizProviderRegCount = 0;

    /**
     * Holds the page-lifecycle and component subscriptions made in componentWillMount.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    public ChatLayer() {
        mInputDid = false;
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

    @Nullable
    @Override
    public View getUIView() {
        return mRootView;
    }

    /**
     * Registers the biz adapter and creates the root view before super.componentWillMount. Layer
     * fields are read from props afterwards in initData.
     */
    @Override
    public void componentWillMount(BaseProps props) {
        registerBizAdapter(props);
        mRootView = new RelativeLayout(props.getOpenContext().getContext());

        super.componentWillMount(props);
        initData(props);

        ChatMonitor.rateChatLayerRender(mBizType);

        // On PAGE_STOP the current-user record is cleared. On PAGE_RESUME it is recorded again,
        // but only once mTarget and mProps exist. On PAGE_DESTORY the input-method leak workaround
        // runs against the stored activity. Errors are only logged.
        mDisposables.add(props.getOpenContext().getPageLifecycle()
                .a(pageLifecycle -> {
                            if (pageLifecycle.equals(PageLifecycle.PAGE_STOP)) {
                                CurrentUserInfoUtil.exit();
                            } else if (pageLifecycle.equals(PageLifecycle.PAGE_RESUME)) {
                                if (mTarget != null && mProps != null) {
                                    recordUserInfo(mProps, mTarget.getTargetId(), mTarget.getTargetType());
                                }
                            } else if (pageLifecycle.equals(PageLifecycle.PAGE_DESTORY)) {
                                ActivityLeakSolution.fixAdapterInputMethodManagerLeak(mContext);
                            }
                        },
                        throwable -> LocalLog.e(TAG, throwable.toString())));

        // Requests the component by name with "DefaultChatComponent" as the second argument.
        mDisposables.add(props.getOpenContext().getComponent("component.message.chat.MessageFlowWithInput", "DefaultChatComponent")
                .b(MessageFlowWithInputOpenComponent.class)
                .a(messageFlowWithInputOpenComponent -> {
                    // The component view fills the root and is bottom-aligned.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    // The field is set before assembleComponent and the biz data parse, so both
                    // can reach the component through this layer.
                    mMessageFlowWithInputOpenComponent = messageFlowWithInputOpenComponent;
                    assembleComponent(mMessageFlowWithInputOpenComponent);
                    mRootView.addView(mMessageFlowWithInputOpenComponent.getUIView(), layoutParams);
                    mBizDataParser.parse(this);
                    // Runs the onComponentLoaded hook, then resolves the conversation. Entering
                    // the conversation therefore starts only after the chat view has been added.
                    onComponentLoaded();
                    getConversation();
                }, throwable -> {
                    // In debug builds the failure is rethrown as a RuntimeException. Otherwise it
                    // is reported as a render failure with an empty first argument and logged.
                    if (Env.isDebug()) {
                        throw new RuntimeException(throwable);
                    }
                    ChatMonitor.failChatLayerRender("", throwable.toString());
                    MessageLog.e(TAG, throwable.toString());
                }));
    }

    /**
     * Gives children props built from this layer's state. Any child name other than the two
     * handled here gets the incoming props unchanged.
     */
    @Override
    protected BaseProps getChildProps(String name, BaseProps props) {
        if ("component.message.chat.MessageFlowWithInput".equals(name)) {
            MessageFlowViewContract.Props msgFlowProps = new MessageFlowViewContract.Props(props.getOpenContext(), props.getParentView());
            msgFlowProps.setTarget(mTarget);
            msgFlowProps.setCvsType(mCvsType);
            msgFlowProps.setEntityType(mEntityType);
            msgFlowProps.setBizType(mBizType);
            msgFlowProps.setShowLoadMoreAnimation(true);
            // Example: a bundle with messageId "m1" and no clientId yields new MsgCode("m1",
            // null).
            if (props.getParam().containsKey(INIT_MESSAGE_ID) || props.getParam().containsKey(INIT_MESSAGE_CLIENT_ID)) {
                msgFlowProps.setInitMsgCode(new MsgCode(props.getParam().getString(INIT_MESSAGE_ID, null), (props.getParam().getString(INIT_MESSAGE_CLIENT_ID, null))));
            }
            if (props.getParam().containsKey(INIT_FULL)) {
                msgFlowProps.setInitFullFlag("1".equals(props.getParam().getString(INIT_FULL)));
            }
            props.assign(msgFlowProps);
            return msgFlowProps;
        } else if ("component.message.chat.addFriend".equals(name)) {
            // The add-friend props carry the conversation code, a display name and the target.
            // Without a conversation, only the target is set.
            ContractAddFriend.Props addFriendProps = new ContractAddFriend.Props(props.getOpenContext(), props.getParentView());
            if (mConversation != null) {
                addFriendProps.conversationCode = mConversation.getConvCode();
                if (mConversation.getViewMap() != null) {
                    // The display name is taken only when the view map has a "displayName" key. If
                    // that value is empty and the conversation name is not, the conversation name
                    // is used instead. If the key is absent, no name is set.
                    if (mConversation.getViewMap().containsKey("displayName")) {
                        addFriendProps.displayName = (String) mConversation.getViewMap().get("displayName");
                        if (TextUtils.isEmpty(addFriendProps.displayName) && !TextUtils.isEmpty(mConversation.getConvContent().getConvName())) {
                            addFriendProps.displayName = mConversation.getConvContent().getConvName();
                        }
                    }
                }
            }
            addFriendProps.target = mTarget;
            props.assign(addFriendProps);
            return addFriendProps;
        }
        return props;
    }

    /**
     * Must run before getChildProps and the conversation calls, since those read the fields set
     * here. It injects components and copies context, data source, identity and type fields from
     * props.
     */
    private void initData(BaseProps props) {
        InjectHelper.inject(this, props.getIdentify());
        mContext = props.getOpenContext().getContext();
        mDataSource = props.getDataSource();
        mIdentity = props.getIdentify();
        mCvsType = props.getParam().getInt(CVS_TYPE_KEY, -1);
        mEntityType = props.getParam().getString(ENTITY_TYPE_KEY);
        mBizType = props.getParam().getInt(BIZ_TYPE_KEY, -1);
        final String targetId = props.getParam().getString(TARGET_ID_KEY);
        final String targetType = props.getParam().getString(TARGET_TYPE_KEY);
        // Target.obtain takes the type first, then the id.
        mTarget = Target.obtain(targetType, targetId);
        Serializable serializable = props.getParam().getSerializable("conversation");
        // The param is used only when it is a Conversation. Otherwise the cache is queried with an
        // identifier built from target, cvsType, bizType and entityType.
        if (serializable != null && serializable instanceof Conversation) {
            mConversation = (Conversation) serializable;
        } else {
            MessageLog.e(TAG, "layer conversation is null !!!  Get from cache" + "bizType:" + mBizType + " cvsType:" + mCvsType + " entityType:" + mEntityType + " target:" + mTarget.toString());
            mConversation = ConversationCacheManager.getInstance().getConversation(ConversationIdentifier.obtain(mTarget, mCvsType, mBizType, mEntityType));
        }

        // A still-null conversation is only logged here; getConversation later tries the
        // conversation service.
        if (mConversation == null) {
            MessageLog.e(TAG, "layer conversation is null !!! END " + "bizType:" + mBizType + " cvsType:" + mCvsType + " entityType:" + mEntityType + " target:" + mTarget.toString());
        }

        recordUserInfo(props, targetId, targetType);

        initProvider();
    }

    /**
     * Records who is viewing which chat. It passes the account user id, or "" when no account
     * exists for mIdentity, together with the activity class from the open context.
     */
    private void recordUserInfo(BaseProps props, String targetId, String targetType) {
        IAccount account = AccountContainer.getInstance().getAccount(mIdentity);
        String userId = "";
        if (account != null) {
            userId = "" + account.getUserId();
        }
        CurrentUserInfoUtil.enter(mIdentity, userId, mDataSource, mCvsType, mEntityType, mBizType, targetId, targetType, props.getOpenContext().getContext().getClass());
    }

    /**
     * The count rises for every data source. An adapter is registered only for "im_bc" or "im_cc",
     * under this identity and data source, and it is registered before init(props) is called on
     * it.
     */
    private void registerBizAdapter(BaseProps props) {
        bizAdapterRegCount++;
        if ("im_bc".equals(props.getDataSource())) {
            BcChatBizComponentAdapter bcChatBizComponentAdapter = new BcChatBizComponentAdapter(props.getIdentify(), props.getDataSource());
            GlobalContainer.getInstance().register(MPChatBizComponentService.class, props.getIdentify(), props.getDataSource(), bcChatBizComponentAdapter);
            bcChatBizComponentAdapter.init(props);
        } else if ("im_cc".equals(props.getDataSource())) {
            CcChatBizComponentAdapter ccChatBizComponentAdapter = new CcChatBizComponentAdapter(props.getIdentify(), props.getDataSource());
            GlobalContainer.getInstance().register(MPChatBizComponentService.class, props.getIdentify(), props.getDataSource(), ccChatBizComponentAdapter);
            ccChatBizComponentAdapter.init(props);
        }
    }

    /**
     * Only the unmount that brings the count to zero unregisters. The key it uses comes from that
     * instance's mIdentity and mDataSource.
     */
    private void unregisterBizAdapter() {
        bizAdapterRegCount--;
        if (bizAdapterRegCount == 0) {
            if ("im_bc".equals(mDataSource)) {
                GlobalContainer.getInstance().unregister(MPChatBizComponentService.class, mIdentity, mDataSource);
            } else if ("im_cc".equals(mDataSource)) {
                GlobalContainer.getInstance().unregister(MPChatBizComponentService.class, mIdentity, mDataSource);
            }
        }
    }

    /**
     * Each mount replaces the global audio provider, so the most recently mounted layer's provider
     * is the one in effect. For "im_dingtalk" the application context is used, falling back to the
     * activity when Env.getApplication() returns null.
     */
    private void initProvider() {
        bizProviderRegCount++;
        if ("im_dingtalk".equals(mDataSource)) {
            ContextWrapper contextWrapper = Env.getApplication();
            if (contextWrapper == null) {
                contextWrapper = mContext;
            }
            ChatConfigManager.getInstance().setAudioMediaProvider(new DTalkAudioMediaProviderImpl(contextWrapper));
        } else {
            ChatConfigManager.getInstance().setAudioMediaProvider(new AudioMediaProviderImpl(mIdentity, mDataSource));
        }
    }

    /**
     * The provider is cleared to null only when the last mounted layer unmounts.
     */
    private void unInitProvider() {
        bizProviderRegCount--;
        if (bizProviderRegCount == 0) {
            ChatConfigManager.getInstance().setAudioMediaProvider(null);
        }
    }

    /**
     * Null or unnamed events return false without tracking. Otherwise the event is tracked, and
     * super gets first chance to consume it. Only didMount is handled here, and even then false is
     * returned so the event is not consumed.
     */
    @Override
    public boolean handleEvent(BubbleEvent event) {
        if (event != null && !TextUtils.isEmpty(event.name)) {
            ChatTBSUtil.ctrlClick(event);
            if (super.handleEvent(event)) {
                return true;
            }

            switch (event.name) {
                // Example: the input mounts first, so only mInputDid is set. When the flow mounts,
                // mFlowDid becomes true, sees mInputDid, and reports the stat with the target
                // type, or "" when there is no target.
                case "event.base.frame.didMount":
                    if (event.object instanceof AbsComponent) {
                        if ("component.message.chat.flow".equals(((AbsComponent) event.object).getName())) {
                            mFlowDid = true;
                            if (mInputDid) {
                                ChatMonitor.statChatLayerRender(mBizType, mTarget == null ? "" : mTarget.getTargetType());
                            }
                        }
                        if ("component.message.chat.input".equals(((AbsComponent) event.object).getName())) {
                            mInputDid = true;
                            if (mFlowDid) {
                                ChatMonitor.statChatLayerRender(mBizType, mTarget == null ? "" : mTarget.getTargetType());
                            }
                        }
                    }
                    break;
                default:
                    return false;
            }
        }
        return false;
    }


    /**
     * 获取标签url
     */
    private String getTagUrl(String targetId) {
        Map<String, String> tagUrlMap = new HashMap<>();
        String tagUrlJson = ConfigCenterManager.getDataConfig("groupTagUrl", "");
        MessageLog.e(TAG, "tagUrlMap " + tagUrlJson);
        if (!com.taobao.message.service.inter.tool.TextUtils.isEmpty(tagUrlJson)) {
            try {
                tagUrlMap = JSON.parseObject(tagUrlJson, new TypeReference<Map<String, String>>() {
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tagUrlMap.get(targetId);
    }

    @Override
    public void componentWillUnmount() {
        // Providers and adapters are released before the service check, so counters stay balanced
        // even when the early return below skips conversation cleanup.
        super.componentWillUnmount();
        unInitProvider();
        unregisterBizAdapter();
        CurrentUserInfoUtil.exit();

        // If either data SDK service is missing, the error is logged and counted, and the method
        // returns without leaving the conversation, marking it read or clearing at-messages.
        if (GlobalContainer.getInstance().get(DataSDKExtService.class, mIdentity, mDataSource) == null ||
                GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mDataSource) == null) {

            MessageLog.e("componentWillUnmountError! ", "leaveConversationNPE! , " +
                    "mIdentity: " + mIdentity +
                    ", mDataSource: " + mDataSource +
                    ", mCvsType: " + mCvsType +
                    ", mBizType: " + mBizType +
                    ", mEntityType: " + mEntityType +
                    ", mTargetId: " + (mTarget == null ? "null" : mTarget.getTargetId()) +
                    ", mTargetType: " + (mTarget == null ? "null" : mTarget.getTargetType()));
            MsgMonitor.commitCount(MonitorConstant.MODULE, MonitorConstant.POINT_NOT_FIND_SERVICE, 1);
            return;
        }

        // Runs even when mConversation is still null. The identifier is built from the layer
        // fields, not from the conversation.
        leaveConversation();
        markConversationReaded(mConversation);
        clearConversationAtMessage(mConversation);
    }

    /**
     * With no conversation yet, asks the conversation service with REMOTE_WHILE_LACK_LOCAL and
     * needComposeData true, then keeps the first result. An empty result, a null result or an
     * error leaves mConversation null and skips entering. A known conversation is handled
     * immediately.
     */
    private void getConversation() {
        if (mConversation == null) {
            ConversationService conversationService = GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mDataSource).getConversationService();
            if (conversationService != null) {
                Map<String, Object> extInfo = new HashMap<>();
                extInfo.put("needComposeData", true);
                conversationService.listConversationByTargets(Collections.singletonList(ConversationIdentifier.obtain(mTarget, mCvsType, mBizType, mEntityType)), FetchStrategy.REMOTE_WHILE_LACK_LOCAL, null, extInfo, new DataCallback<Result<List<Conversation>>>() {
                    @Override
                    public void onData(Result<List<Conversation>> conversationListResult) {
                        if (conversationListResult != null &&
                                conversationListResult.getData() != null && conversationListResult.getData().size() > 0) {
                            mConversation = conversationListResult.getData().get(0);
                            handleBizAfterGetConversation(mConversation);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(String s, String s1, Object o) {

                    }
                });
            }
        } else {
            handleBizAfterGetConversation(mConversation);
        }
    }

    /**
     * Enters the conversation at once; after 2000 ms it marks the conversation read and clears its
     * at-messages. For "im_cc" it also maps the conversation code to its bizType string in the
     * group-member open point. Both callers pass mConversation, so the parameter and the field are
     * the same object here.
     */
    private void handleBizAfterGetConversation(final Conversation conversation) {
        enterConversation(conversation);
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                markConversationReaded(conversation);
                clearConversationAtMessage(conversation);
            }
        }, 2000);

        //处理业务消息处理
        if ("im_cc".equals(mDataSource)) {
            GroupMemberOpenPointProvider groupMemberOpenPoint = GlobalContainer.getInstance().get(GroupMemberOpenPointProvider.class, mIdentity, mDataSource);
            if (groupMemberOpenPoint != null) {
                groupMemberOpenPoint.putBizMap(mConversation.getConvCode().getCode(), mConversation.getConversationIdentifier().getBizType() + "");
            }
        }
    }

    /**
     * Acts only for entity type "G"; every other type is logged and skipped. The extras carry the
     * conversation with needComposeData false. A missing service is only logged.
     */
    private void clearConversationAtMessage(Conversation conversation) {
        if (!TextUtils.equals(mEntityType, "G")) {
            MessageLog.e("clearConversationAtMessage", mEntityType + "is return ");
            return;
        }
        DataSDKExtService dataSDKService = GlobalContainer.getInstance().get(DataSDKExtService.class, mIdentity, mDataSource);
        if (dataSDKService != null) {
            Map<String, Object> extras = new HashMap<>();
            extras.put("conversation", conversation);
            extras.put("needComposeData", false);
            dataSDKService.getConversationExtService().clearConversationAtMessage(ConversationIdentifier.obtain(mTarget, mCvsType, mBizType, mEntityType), extras, null);
        } else {
            MessageLog.e("clearConversationAtMessageError! ", "clearConversationAtMessageNPE! , " +
                    "mIdentity: " + mIdentity +
                    ", mDataSource: " + mDataSource +
                    ", mCvsType: " + mCvsType +
                    ", mBizType: " + mBizType +
                    ", mEntityType: " + mEntityType +
                    ", mTargetId: " + (mTarget == null ? "null" : mTarget.getTargetId()) +
                    ", mTargetType: " + (mTarget == null ? "null" : mTarget.getTargetType()));
        }
    }

    /**
     * The conversation goes into the statistics map even when it is null. A missing DataSDKService
     * is only logged.
     */
    private void markConversationReaded(Conversation conversation) {
        DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mDataSource);
        Map<String, Object> statisEntity = new HashMap<>();
        statisEntity.put("conversation", conversation);
        if (dataSDKService != null) {
            ConversationService conversationService = dataSDKService.getConversationService();
            conversationService.markReaded(Collections.singletonList(ConversationIdentifier.obtain(mTarget, mCvsType, mBizType, mEntityType)), statisEntity, null);
        } else {
            MessageLog.e("markConversationReadedError! ", "markConversationReadedNPE! , " +
                    "mIdentity: " + mIdentity +
                    ", mDataSource: " + mDataSource +
                    ", mCvsType: " + mCvsType +
                    ", mBizType: " + mBizType +
                    ", mEntityType: " + mEntityType +
                    ", mTargetId: " + (mTarget == null ? "null" : mTarget.getTargetId()) +
                    ", mTargetType: " + (mTarget == null ? "null" : mTarget.getTargetType()));
        }

    }

    /**
     * After 500 ms, cancels the system notification keyed by the hashCode of mConversation's
     * identifier; the field is read when the runnable runs. The enter call sends the
     * bundle-derived ext info plus the conversation.
     */
    private void enterConversation(Conversation conversation) {
        UIHandler.postDelayed(new BaseRunnable() {
            @Override
            public void execute() {
                MsgNotifyManager.getInstance().cancelNotify(mConversation.getConversationIdentifier().hashCode());
            }
        }, 500);
        ConversationService conversationService = GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mDataSource).getConversationService();
        Map<String, Object> extInfo = buildExtInfo();
        extInfo.put("conversation", conversation);
        conversationService.enterConversation(ConversationIdentifier.obtain(mTarget, mCvsType, mBizType, mEntityType), extInfo, null);
    }

    /**
     * 所有Activity离开会话在这里
     */
    private void leaveConversation() {
        if (mConversation != null) {
            TreeOpFacade.identifier(mIdentity).customUpdateTemplateTask(mConversation.getConvCode().getCode(), 10003, new SimpleTaskDataTemplate());
            MessageCacheManager.getInstance(mIdentity, mDataSource).clearMessage(mConversation.getConversationIdentifier());
        }
        Map<String, Object> extInfo = buildExtInfo();
        DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mDataSource);
        if (dataSDKService != null) {
            dataSDKService.getConversationService().leaveConversation(ConversationIdentifier.obtain(mTarget, mCvsType, mBizType, mEntityType), extInfo, null);
        } else {
            MessageLog.e("markConversationReadedError! ", "leaveConversationNPE! , " +
                    "mIdentity: " + mIdentity +
                    ", mDataSource: " + mDataSource +
                    ", mCvsType: " + mCvsType +
                    ", mBizType: " + mBizType +
                    ", mEntityType: " + mEntityType +
                    ", mTargetId: " + (mTarget == null ? "null" : mTarget.getTargetId()) +
                    ", mTargetType: " + (mTarget == null ? "null" : mTarget.getTargetType()));
        }
    }

    /**
     * Null events are ignored; every other event reaches super.onReceive after the branches below,
     * including a weex.show event that has been renamed here.
     */
    @Override
    public void onReceive(NotifyEvent event) {
        if (event == null) {
            return;
        }
        ChatTBSUtil.ctrlClick(event, mBizType);
        // Rewrites the event into "WeexContainerModuleEvent" with intArg0 0 and event.object as
        // strArg0. The cast needs event.object to be a String.
        if (TextUtils.equals(event.name, "event.weex.show")) {
            event.name = "WeexContainerModuleEvent";
            event.intArg0 = 0;
            event.strArg0 = (String) event.object;
        } else if (TextUtils.equals(event.name, "event.weex.dismiss")) {
            //UI 移除
            List components = getComponentsByName("component.key.base.weex");
            if (components != null) {
                for (int i = 0; i < components.size(); i++) {
                    WeexComponent weexComponent = (WeexComponent) components.get(i);
                    if (weexComponent != null && weexComponent.getUIView().getParent() != null && weexComponent.getInstanceId().equals(event.object)) {
                        mMessageFlowWithInputOpenComponent.removeInputHeader(weexComponent.getUIView(), true);
                        weexComponent.getUIView().setVisibility(View.GONE);
                    }
                }
            }
        } else if (TextUtils.equals(event.name, "event.base.container.onActivityResult")) {
            // For request code 8224 with an Intent result, the activity finishes only when the
            // returned targetId is non-empty and equals the current target's id.
            if (event.intArg0 == 8224 && event.object instanceof Intent) {
                Bundle bundle = ((Intent) event.object).getExtras();
                String targetId = bundle.getString("targetId");
                if (!TextUtils.isEmpty(targetId) && targetId.equals(mTarget.getTargetId())) {
                    if (mContext != null) {
                        mContext.finish();
                    }
                }
            }
        }
        super.onReceive(event);
    }

    /**
     * Hook called after the component view is added and biz data is parsed, just before the
     * conversation is resolved. It does nothing here.
     */
    protected void onComponentLoaded() {

    }

    /**
     * Copies every param bundle entry into a new map, except conversation, pageWidth and
     * pageHeight. The key set is copied first, so the removals do not touch the bundle. Example:
     * {targetId, bizType, pageWidth} gives {targetId, bizType}. Needs mProps to be set.
     */
    private Map<String, Object> buildExtInfo() {
        Bundle bundle = mProps.getParam();
        Set<String> sets = new HashSet<>(bundle.keySet());
        Map<String, Object> map = new HashMap<>(8);
        if (sets != null) {
            sets.remove("conversation");
            sets.remove("pageWidth");
            sets.remove("pageHeight");
            for (String key : sets) {
                map.put(key, bundle.get(key));
            }
        }
        return map;
    }

}
