/*
 * Hosts one chat conversation page. On mount it reads the launch parameters into fields, creates
 * an empty RelativeLayout root, subscribes to page lifecycle events and asynchronously loads the
 * message-flow-with-input child that fills the root. Once the child is attached, the conversation
 * is resolved from the launch bundle, the identity's cache or the conversation service, and then
 * entered. Two seconds later it is marked read, its tip messages are cleared and its entry time is
 * recorded. On unmount it leaves the conversation and repeats the mark-read and tip clearing.
 * Service lookups are keyed by mIdentity and mDataSource, so initData must run before any of them.
 */
package com.taobao.message.chat.component.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.notify.NewMsgNotifyFeature;
import com.taobao.message.chat.page.chat.ChatMonitor;
import com.taobao.message.chat.page.chat.chatparser.ParseParamTransformer;
import com.taobao.message.chat.util.UriUtil;
import com.taobao.message.container.annotation.annotaion.Component;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.layer.BaseLayer;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.UpdateConversationHelper;
import com.taobao.message.datasdk.facade.inter.impl.all.ConversationCacheManager;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.message.GroupMemberOpenPoint;
import com.taobao.message.datasdk.facade.util.CurrentConversationUtils;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CurrentUserInfoUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.service.inter.event.EventParam;
import com.taobao.message.service.inter.event.EventService;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.task.SimpleTaskDataTemplate;
import com.taobao.message.uikit.other.PageHandler;
import com.taobao.message.uikit.other.PageHelper;
import com.taobao.message.util.ActivityLeakSolution;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationUpdateWithCCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话层组件
 */
@ExportComponent(name = ChatLayer.NAME, preload = true, register = true)
public class ChatLayer extends BaseLayer {

    /**
     * Registered component name; getName returns it and the export annotation uses it.
     */
    public static final String NAME = "layer.message.chat.chat";

    /**
     * Holds the lifecycle subscription and the child-loading subscription made in
     * componentWillMount.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Null until the child arrives. It is then set by the loading subscription in
     * componentWillMount, or by the generated binder.
     */
    @Component
    public ChatContract.IChat mMessageFlowWithInputOpenComponent;


    public static final int GOODS_REQUEST_CODE = 2001;
    public static final int SHOPS_REQUEST_CODE = 2002;
    public static final int PROFILE_REQUEST_CODE = 2003;
    public static final int AT_REQUEST_CODE = 2004;

    public static final String AT_USER_IDS_KEY = "atUserIds";

    /**
     * The hosting activity, taken from the runtime context in initData. It is also handed to
     * PageHelper on mount and to the input-method leak fix on destroy.
     */
    protected Activity mContext;

    private static final String TAG = "ChatLayer";

    /**
     * Channel type parsed from the launch parameters by ChatConstants. Together with mIdentity it
     * keys the service lookups, and it chooses child props such as skip-merge.
     */
    protected String mDataSource;
    protected String mEntityType;
    /**
     * Built in initData from the targetType and targetId extras. It becomes the child's target and
     * is used to re-record user info on resume.
     */
    protected Target mTarget;
    /**
     * Falls back to -1 when the bundle has no bizType.
     */
    protected int mBizType;
    protected String mTargetNick;
    /**
     * Code from the conversation_code extra. Both the cache lookup in initData and the service
     * query in getConversation use it.
     */
    protected String conversationCode;
    protected RelativeLayout mRootView;

    // conversation Model
    protected Conversation mConversation;

    /**
     * The runtime context identifier. It scopes the account, the conversation cache, the tree
     * facade and every service lookup.
     */
    protected String mIdentity;


    @Override
    public void componentWillMount(Object props) {
        ChatMonitor.rateChatLayerRender(mBizType);

        this.addExtension(new NewMsgNotifyFeature());
        super.componentWillMount(props);
        // Must run before the subscriptions below, because the lifecycle handler and getChildProps
        // read the fields it sets.
        initData();
        // Stays empty until the child component loads, although getUIView already returns it.
        mRootView = new RelativeLayout(getRuntimeContext().getContext());

        mDisposables.add(getRuntimeContext().getPageLifecycle().subscribe(
                new Consumer<PageLifecycle>() {
                    @Override
                    public void accept(PageLifecycle lifecycle) throws Exception {

                        // A stop clears the current-user record and a resume records it again, so
                        // the record follows the visible page. A destroy applies the input-method
                        // leak fix to mContext.
                        if (lifecycle.equals(PageLifecycle.PAGE_STOP)) {
                            CurrentUserInfoUtil.exit();
                        } else if (lifecycle.equals(PageLifecycle.PAGE_RESUME)) {
                            // Re-records only when initData has built a target and props are
                            // present.
                            if(mTarget != null && mProps != null) {
                                recordUserInfo(getRuntimeContext().getContext(), mTarget.getTargetId(), mTarget.getTargetType());
                            }
                        } else if (lifecycle.equals(PageLifecycle.PAGE_DESTORY)) {
                            ActivityLeakSolution.fixAdapterInputMethodManagerLeak(mContext);
                        }
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Lifecycle stream errors are only logged; the page keeps running.
                        LocalLog.e(TAG, throwable.toString());
                    }
                }
        ));

        // 加载消息输入组件
        mDisposables.add(this.getRuntimeContext().getComponent("component.message.chat.MessageFlowWithInput",
                "DefaultChatComponent")
                .ofType(ChatContract.IChat.class)
                .subscribe(mMessageFlowWithInputOpenComponent -> {

                    // Full-size params aligned to the parent's bottom, so the child's view fills
                    // the root.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    // The child is stored before both hooks run, so overrides of
                    // beforeComponentLoaded and onComponentLoaded can reach it through this field.
                    this.mMessageFlowWithInputOpenComponent = mMessageFlowWithInputOpenComponent;
                    beforeComponentLoaded();
                    // The order is fixed: assemble, then add the view, then the loaded hook, and
                    // last getConversation. Entering the conversation therefore follows an
                    // attached child.
                    assembleComponent(this.mMessageFlowWithInputOpenComponent);
                    mRootView.addView(this.mMessageFlowWithInputOpenComponent.getUIView(), params);
                    onComponentLoaded();
                    getConversation();

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        MessageLog.e(TAG, throwable.toString());
                        // In debug builds a load failure is rethrown so it surfaces. Otherwise it
                        // is only logged, and the root stays empty with no conversation entered.
                        if (Env.isDebug()) {
                            throw new RuntimeException(throwable);
                        }
                    }
                }));

        //Register page helper
        GlobalContainer.getInstance().register(PageHandler.class,new PageHelper(mContext));
    }

    /**
     * Collects the query parameters of the launching intent's data URI into a map. The map is
     * passed to the enter and leave service calls and placed in the submitted event.
     */
    private Map<String, Object> buildExtInfo() {
        return UriUtil.collectQueryParameterFromUri(
                getRuntimeContext().getContext().getIntent().getData()
        );
    }

    /**
     * Builds the event sent on entering (type 2) and on leaving (type 3). bizType, entityType and
     * target come from the conversation identifier, and uniqueId is the current timestamp as a
     * string. The URI parameters go under openUrlParamMap only when the map is non-null.
     */
    private EventParam buildSubmitEvent(int eventType, Conversation currentConv, Map<String, Object> extInfo) {
        final EventParam eventParam = new EventParam();
        eventParam.namespace = 0;
        eventParam.eventType = eventType;
        eventParam.bizType = String.valueOf(currentConv.getConversationIdentifier().getBizType());
        eventParam.uniqueId = String.valueOf(ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp());
        JSONObject subBody = new JSONObject();
        subBody.put("bizType", eventParam.bizType);
        subBody.put("entityType", currentConv.getConversationIdentifier().getEntityType());
        subBody.put("targetType", currentConv.getConversationIdentifier().getTarget().getTargetType());
        subBody.put("targetId", currentConv.getConversationIdentifier().getTarget().getTargetId());
        if (extInfo != null) {
            subBody.put("openUrlParamMap", extInfo);
        }
        eventParam.body = subBody;
        return eventParam;
    }

    /**
     * 清除会话的提示消息
     */
    private void clearConversationTipMessage(final Conversation conversation) {
        // This lookup goes through MsgSdkAPI with the same identity and data source, whereas the
        // other methods use the global container.
        IDataSDKServiceFacade dataSDKService = MsgSdkAPI.getInstance().getDataService(mIdentity, mDataSource);
        if (dataSDKService != null) {
            Map<String,Object> additionalMap = new HashMap<>();
            additionalMap.put("needComposeData", false);
            // Only entity type G gets its at-messages and like-messages cleared. TextUtils.equals
            // also treats a null mEntityType as unequal, so that case logs and returns.
            if(!TextUtils.equals(mEntityType, "G")){
                MessageLog.e("clearConversationTipMessage", mEntityType + "is return ");
                return;
            }
            // needComposeData false is sent with both clears, and the callbacks are null, so their
            // results are not observed.
            dataSDKService.getConversationService().clearConversationAtMessage(conversation.getConversationCode(), additionalMap, null);
            UpdateConversationHelper.clearConversationLikeMessage(dataSDKService.getConversationService(),conversation.getConversationCode(),additionalMap,null);
        } else {
            log("clearConversationTipMessageNPE!");
        }
    }

    private void getConversation() {
        // Uses the conversation found by initData when there is one. Otherwise it queries the
        // service for the single conversationCode with needComposeData true.
        if (mConversation == null) {
            IConversationServiceFacade conversationService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentity, mDataSource)
                    .getConversationService();
            if (conversationService != null) {
                Map<String,Object> extInfo = new HashMap<>();
                extInfo.put("needComposeData", true);
                conversationService.listConversationByCCodes(Collections.singletonList(conversationCode), extInfo, new DataCallback<List<Conversation>>() {
                    @Override
                    public void onData(List<Conversation> data) {
                        // Only the first element is kept. A null or empty list leaves
                        // mConversation null, and nothing is entered.
                        if(data != null && data.size() > 0) {
                            mConversation = data.get(0);
                            handleBizAfterGetConversation(mConversation);
                        }
                    }

                    @Override
                    public void onError(String code, String errorMsg, Object o) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        } else {
            // A conversation that is already known skips the query and goes straight to the
            // follow-up work.
            handleBizAfterGetConversation(mConversation);
        }
    }

    /**
     * 进入会话之后处理的业务
     */
    private void handleBizAfterGetConversation(final Conversation conversation) {
        // Entering happens at once. The mark-read, the tip clearing and the entry-time record wait
        // 2000 ms on the UI handler and use the conversation captured here.
        enterConversation(conversation);
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                markConversationReaded(conversation);
                clearConversationTipMessage(conversation);
                recordEnterConversationTime(conversation);
            }
        }, 2 * 1000L);
        
        // For the im_cc data source, the conversation's business type is registered as a string
        // with the group member open point, keyed by conversation code.
        if("im_cc".equals(mDataSource)){
            GroupMemberOpenPoint groupMemberOpenPoint = GlobalContainer.getInstance().get(GroupMemberOpenPoint.class, mIdentity, mDataSource);
            if(groupMemberOpenPoint != null) {
                groupMemberOpenPoint.putBizMap(mConversation.getConversationCode(), mConversation.getConversationIdentifier().getBizType()+"");
            }
        }
    }

    /**
     * 从入参中拿到公共参数
     */
    private void initData() {
        // Services for this layer are injected first, using the runtime identifier.
        InjectHelper.injectService(this, getRuntimeContext().getIdentifier());
        Bundle extras = getRuntimeContext().getParam();
        mContext = getRuntimeContext().getContext();
        mDataSource = ChatConstants.getDataSourceType(getRuntimeContext().getParam());
        mIdentity = getRuntimeContext().getIdentifier();
        // A missing extra leaves these fields null, except bizType, which falls back to -1.
        mEntityType = extras.getString("entityType");
        mBizType = extras.getInt("bizType", -1);
        mTargetNick = extras.getString("targetNick");
        // 传入的会话code
        conversationCode = extras.getString("conversation_code");
        String targetId = extras.getString("targetId");
        String targetType = extras.getString("targetType");
        Serializable serializable = extras.getSerializable("conversation");
        // A serialized Conversation in the bundle takes priority; the instanceof check also
        // rejects null. Otherwise the identity's cache is tried by code, and a miss is only
        // logged, which leaves getConversation to query the service.
        if(serializable != null && serializable instanceof Conversation) {
            mConversation = (Conversation) serializable;
        } else {
            MessageLog.e(TAG,"layer conversation is null !!!  Get from cache"+"bizType:"+mBizType+"entityType:"+mEntityType+" target:"+mTarget);
            mConversation = ConversationCacheManager.getInstance(mIdentity).getConversation(conversationCode);
        }
        if(mConversation == null){
            MessageLog.e(TAG,"layer conversation is null !!! END "+"bizType:"+mBizType+"entityType:"+mEntityType+" target:"+mTarget);
        }
        // Target.obtain takes the type first and then the id. recordUserInfo then marks this chat
        // as the current one.
        mTarget = Target.obtain(targetType, targetId);
        recordUserInfo(getRuntimeContext().getContext(), targetId, targetType);
    }

    /**
     * Logs the message with the identity, data source, business type, entity type and target
     * fields. A null target prints "null" for both target fields.
     */
    private void log(String message) {
        String info = message + ", mIdentity: " + mIdentity + ", mDataSource: " + mDataSource
                + ", mBizType: " + mBizType + ", mEntityType: " + mEntityType
                + ", mTargetId: " + (mTarget == null ? "null" : mTarget.getTargetId())
                + ", mTargetType: " + (mTarget != null ? mTarget.getTargetType() : "null");
        MessageLog.e(message + "Error! ", info);
    }

    /**
     * Marks the one conversation read by its code, with an empty extra map and no callback.
     * Without a data service it only logs.
     */
    private void markConversationReaded(final Conversation conversation) {
        IDataSDKServiceFacade dataSDKService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentity, mDataSource);
        HashMap<String, Object> additionalMap = new HashMap<>();
        if (dataSDKService != null) {
            dataSDKService.getConversationService().markConversationReadedByCcodes(Collections.singletonList(conversation.getConversationCode()), additionalMap, null);
        } else {
            log("markConversationReadedNPE! ");
        }
    }


    /**
     * Sets the current conversation first. It then tells the conversation service, when present,
     * about the entry, passing the URI parameters, and sends the type 2 event if an event service
     * exists.
     */
    protected void enterConversation(Conversation conversation) {
        CurrentConversationUtils.enterConversation(conversation);
        IConversationServiceFacade conversationServiceFacade;
        IDataSDKServiceFacade dataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentity, mDataSource);
        if (dataSDKServiceFacade != null) {
            conversationServiceFacade = dataSDKServiceFacade.getConversationService();
        } else {
            conversationServiceFacade = null;
        }
        Map<String, Object> extInfo = buildExtInfo();
        if(conversationServiceFacade != null) {
            conversationServiceFacade.enterConversationByCcode(conversation.getConversationCode(), extInfo, null);
        }
        final EventService eventService = GlobalContainer.getInstance().get(EventService.class, mIdentity, mDataSource);
        if (eventService != null) {
            eventService.sendEvent(buildSubmitEvent(2, conversation, extInfo), null);
        }
    }

    /**
     * Records the entry time in the conversation's localExt under convEnterTime2days and keeps the
     * earlier time under convEnterLastTime2days. When no earlier time exists, the new time is
     * stored under both keys.
     */
    private void recordEnterConversationTime(final Conversation conversation) {
        if (conversation == null || conversation.getConversationCode() == null) {
            return;
        }
        Map<String, Object> localExt = conversation.getLocalExt();
        // 0 means that no earlier entry was recorded, and it also disables the two-day check
        // below.
        long lastConvEnterTime = 0;
        if (localExt.containsKey("convEnterTime2days")) {
            lastConvEnterTime = ValueUtil.getLong(localExt, "convEnterTime2days", 0);
        }
        IDataSDKServiceFacade dataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentity, mDataSource);
        if (dataSDKServiceFacade == null) {
            return;
        }
        IConversationServiceFacade conversationServiceFacade = dataSDKServiceFacade.getConversationService();
        if (conversationServiceFacade == null) {
            return;
        }
        ConversationUpdateWithCCode conversationUpdateWithCCode = new ConversationUpdateWithCCode();
        conversationUpdateWithCCode.setConversationCode(conversation.getConversationCode());
        Map<String, Object> valueMap = new HashMap<>();
        long nowEnterConv = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
        valueMap.put("convEnterTime2days", nowEnterConv);
        if (lastConvEnterTime > 0) {
            valueMap.put("convEnterLastTime2days", lastConvEnterTime);
        } else {
            valueMap.put("convEnterLastTime2days", nowEnterConv);
        }
        conversationUpdateWithCCode.setDataValue("localExt", valueMap);
        // 两天内已记录过则不再更新
        if (lastConvEnterTime > 0L && nowEnterConv - lastConvEnterTime < 48 * 3600 * 1000) {
            return;
        }
        // The result is only logged; onData prints the updated entries as JSON.
        conversationServiceFacade.updateConversationByCcodes(Collections.singletonList(conversationUpdateWithCCode), null, new DataCallback<List<ConversationUpdateWithCCode>>() {
            @Override
            public void onData(List<ConversationUpdateWithCCode> data) {
                MessageLog.d("ChatLayer", ">>>>>conversationUpdateWithCCodes updated!!!\n" + JSON.toJSONString(data));
            }

            @Override
            public void onError(String code, String errorMsg, Object data) {
                MessageLog.e("ChatLayer", code + errorMsg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The leave call and event that follow run only when a data service exists and mConversation
     * is set.
     */
    protected void leaveConversation() {
        // Resetting the current conversation and calling customUpdateTemplateTask with 10003 need
        // only mConversation, not the data service.
        if (mConversation != null) {
            CurrentConversationUtils.leaveConversation(mConversation);

            TreeOpFacade.identifier(mIdentity).customUpdateTemplateTask(mConversation.getConversationCode(), 10003, new SimpleTaskDataTemplate());
        }
        Map<String, Object> extInfo = buildExtInfo();
        IDataSDKServiceFacade dataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentity, mDataSource);
        if (dataSDKServiceFacade != null && mConversation != null) {
            dataSDKServiceFacade.getConversationService().leaveConversationByCcode(mConversation.getConversationCode(), extInfo, null);
            final EventService eventService = GlobalContainer.getInstance().get(EventService.class, mIdentity, mDataSource);
            if (eventService != null) {
                eventService.sendEvent(buildSubmitEvent(3, mConversation, extInfo), null);
            }
        } else {
            log("leaveConversationNPE! ");
        }
    }

    /**
     * Hook called after the child is stored and before it is assembled; it does nothing here.
     */
    protected void beforeComponentLoaded() {

    }

    /**
     * Hook called after the child's view is added to the root and before getConversation; it does
     * nothing here.
     */
    protected void onComponentLoaded() {
    }


    /**
     * Clearing the user info happens first. Leave, mark-read and tip clearing run only when the
     * data service is available, and mark-read and tip clearing are skipped while mConversation is null.
     */
    @Override
    public void componentWillUnmount() {
        // The base unmount runs before the current-user record is cleared.
        super.componentWillUnmount();
        CurrentUserInfoUtil.exit();
        IDataSDKServiceFacade dataSDKService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentity, mDataSource);
        if (dataSDKService != null) {
            // leaveConversation repeats its own service and conversation checks. This outer check
            // decides whether the leave, the mark-read and the tip clearing run, or only the error
            // line is logged.
            leaveConversation();
            if (mConversation != null) {
                markConversationReaded(mConversation);
                clearConversationTipMessage(mConversation);
            }
        } else {
            String info = "leaveConversationNPE! " + ", mIdentity: " + mIdentity + ", mDataSource: " + mDataSource
                    + ",mBizType: " + mBizType + ", mEntityType: " + mEntityType
                    + ", mTargetId: " + (mTarget == null ? "null" : mTarget.getTargetId())
                    + ", mTargetType: " + (mTarget != null ? mTarget.getTargetType() : "null");
            MessageLog.e("componentWillUnmountError! ", info);
        }
    }

    @Override
    protected Object getChildProps(String runtimeContext, BaseProps topProps) {
        // Only the message-flow-with-input child gets custom props, and every other child receives
        // topProps unchanged. Those props carry the target, entity type, business type and
        // channel, with the load-more animation and the immersive send time turned on.
        if ("component.message.chat.MessageFlowWithInput".equals(runtimeContext)) {
            MessageFlowContract.Props props = new MessageFlowContract.Props();
            props.setTarget(mTarget);
            props.setEntityType(mEntityType);
            props.setBizType(mBizType);
            props.setChannelType(mDataSource);
            props.setShowLoadMoreAnimation(true);//默认显示loadmore动画
            props.enableImmersiveSendTime(true);//默认展示时间分隔
            // The initial message to show is parsed from the launch bundle, with no fallback code.
            MsgCode initMessageCode = ParseParamTransformer.getInitMessageCode(getRuntimeContext().getParam(), null);
            props.setInitMsgCode(initMessageCode);

            // Both data sources named here turn skip-merge on; any other keeps the props' default.
            if ("im_bc".equals(mDataSource)) {
                props.setSkipMerge(true);
            } else if ("im_dingtalk".equals(mDataSource)) {
                props.setSkipMerge(true);
            }
            return props;
        }

        return topProps;
    }

    /**
     * The user id is the account's id as a string, or empty when the identity has no account. It
     * is recorded with the chat fields and the context's class.
     */
    private void recordUserInfo(Context context, String targetId, String targetType) {
        IAccount account = AccountContainer.getInstance().getAccount(mIdentity);
        String userId = "";
        if(account != null) {
            userId = account.getUserId() + "";
        }
        CurrentUserInfoUtil.enter(mIdentity, userId, mDataSource, mEntityType, mBizType, targetId,targetType,context.getClass());
    }

    @Override
    public boolean fullScreen() {
        return false;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    public static final String INIT_MESSAGE_ID = "messageId";
    public static final String INIT_MESSAGE_CLIENT_ID = "clientId";
    public static final String INIT_MSG_ID = "msgId";

    @Nullable
    @Override
    public View getUIView() {
        // The root created in componentWillMount, or null before mount.
        return mRootView;
    }
}
