/*
 * Builds the feed page for an official-account conversation: it reads page parameters, resolves
 * which conversation to show, injects a message flow plus a marketing banner, and routes clicks,
 * long presses and menu events to actions. For service-type bizTypes, componentWillMount first
 * resolves a feed and a chat ConversationIdentifier, either from the passed Conversation or from a
 * merge lookup with a demoted fallback. It then runs createComponent, enterConversation and a
 * delayed mark-read in that order; other bizTypes go straight to createComponent. Banner payloads
 * arrive through onReceive, are compared with lastMarketingAreaData, written to the conversation's
 * extInfo and rendered in a footer frame. Unmount leaves the conversation, marks it read with
 * offset update and disposes every subscription gathered in mDisposable.
 */
package com.taobao.message.official.layer;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.taobao.util.SafeHandler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.login4android.api.Login;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.activity.MessageBaseActivity;
import com.taobao.message.biz.imba.IMBAMergeBiz;
import com.taobao.message.business.relation.taofriend.remote.TaoFriendServiceImpl;
import com.taobao.message.business.relation.temp.remote.TempRelationServiceImpl;
import com.taobao.message.chatbiz.ChatTBSUtil;
import com.taobao.message.constant.MonitorConstant;
import com.taobao.message.container.annotation.annotaion.Component;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.Event;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.layer.BaseLayer;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.common.model.Style;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.extmodel.message.MessageBuilder;
import com.taobao.message.extmodel.message.msgbody.ActivePart;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.ab.ABSolution;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.eventbus.Subscribe;
import com.taobao.message.kit.eventbus.ThreadMode;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.CurrentUserInfoUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.manager.FriendFromShareControlImp;
import com.taobao.message.manager.PageConfigManager;
import com.taobao.message.model.Result;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.notification.system.MsgNotifyManager;
import com.taobao.message.official.IOfficialListener;
import com.taobao.message.official.event.OfficialMenuEventHelper;
import com.taobao.message.official.event.OfficialMenuEventTypeData;
import com.taobao.message.recovery.AccsSyncDowngradeRecovery;
import com.taobao.message.service.inter.DataSDKExtService;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.ConversationService;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.profile.ProfileService;
import com.taobao.message.service.inter.relation.model.Relation;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.time.server_time.AmpTimeStampManager;
import com.taobao.message.chat.track.TraceUtils;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.task.SimpleTaskDataTemplate;
import com.taobao.message.ui.biz.presenter.MessageConvertProxy;
import com.taobao.message.ui.event.IMessageListOperationListener;
import com.taobao.message.ui.event.MessageMenuItemServiceImpl;
import com.taobao.message.ui.menuitem.IMessageMenuItemService;
import com.taobao.message.ui.menuitem.MessageMenuItem;
import com.taobao.message.ui.messageflow.IMessageVOConverter;
import com.taobao.message.ui.messageflow.MessageFlowOpenComponent;
import com.taobao.message.ui.messageflow.base.IGetItemNameListener;
import com.taobao.message.ui.messageflow.base.IMessageVOModel;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.custom.anycustom.CustomMsgHandler;
import com.taobao.message.ui.messageflow.view.extend.custom.lastviewhint.LastViewHint;
import com.taobao.message.ui.messageflow.view.extend.official.compat.OfficialCompatCardContent;
import com.taobao.message.ui.messageflow.view.extend.official.compat.OfficialCompatSubPointDataObject;
import com.taobao.message.ui.messageflow.view.extend.official.compat.PageAnimationType;
import com.taobao.message.ui.monitor.UiTraceMonitor;
import com.taobao.message.uibiz.service.templatesync.ITemplateSyncService;
import com.taobao.message.uibiz.service.unitcenter.IUnitCenterService;
import com.taobao.message.uibiz.service.unitcenter.UnitCenterOfficialLayoutConvertService;
import com.taobao.message.uibiz.service.unitcenter.model.UnitCenterParams;
import com.taobao.message.uikit.other.PageHandler;
import com.taobao.message.uikit.other.PageHelper;
import com.taobao.message.uikit.other.PageInfo;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.util.ActivityLeakSolution;
import com.taobao.message.util.EventBusHelper;
import com.taobao.message.util.MtopThrowable;
import com.taobao.message.util.NotificationPermissionUtil;
import com.taobao.message.util.TBErrorViewBuilder;
import com.taobao.orange.OrangeConfig;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.Globals;
import com.taobao.uikit.extend.component.TBErrorView;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItem;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItemType;
import com.taobao.uikit.extend.component.unify.TBButtonType;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import message.taobao.com.biz_tb_logic.R;

/**
 * Exported under NAME and preloaded. As a BaseLayer this class owns mRootView, a FrameLayout that
 * holds the message flow view and, for notice accounts with no messages, an error view stacked
 * above it.
 */
@ExportComponent(name = OfficialFeedLayer.NAME, preload = true, register = true)
public class OfficialFeedLayer extends BaseLayer {


    public static final String NOTIFY_EVENT_SHOW_BOTTOM_MENU = "component.official.show.bottom.menu";
    public static final String NOTIFY_EVENT_SHOW_BOTTOM_MENU_NO_ANIM = "component.official.show.bottom.menu.noanimation";
    public static final String NOTIFY_EVENT_MENU_ALPHA = "component.official.menu.alpha";
    /**
     * Key in a message's extInfo that holds the template id used by the "no remind" long-press
     * item; a missing key or a value of 0 skips the dialog.
     */
    private static final String KEY_ORI_TEMPLATEID = "oriTemplateId";
    /**
     * Returned by getName and used as the export name in the class annotation, so both always
     * agree.
     */
    public final static String NAME = "layer.message.official.feed";
    /**
     * The event object must be a Boolean: onReceive casts and unboxes it, and shows the flow view
     * only when it is true.
     */
    public static final String NOTIFY_EVENT_SUBSCRIBE = "component.official.subscribe";
    /**
     * 营销区显示 Event
     */
    public static final String NOTIFY_EVENT_NILE_OFFICIAL_DATA = "event.nile.official.data";
    /**
     * 营销区隐藏 Event
     */
    public static final String NOTIFY_EVENT_NILE_OFFICIAL_NODATA = "event.nile.official.nodata";
    /**
     * 营销区域组件 Name
     */
    public static final String COMPONENT_NILE_OFFICIAL_BANNER = "component.nile.official.banner";
    /**
     * Path a card action URI must have for processAction to route it into createCvs; URIs with any
     * other path are ignored without logging.
     */
    private static final String ACTION_CREATE_CVS = "createCvs";
    private static final String TAG = "OfficialFeedLayer";
    /**
     * Filled by InjectHelper in createComponent, so it is null until injection succeeds; the list
     * callbacks and addMarketingArea check it for that reason.
     */
    @Component(id = "DefaultMessageFlowComponent")
    public MessageFlowOpenComponent mMessageFlow;
    /**
     * 营销区域组件
     */
    @Component(name = COMPONENT_NILE_OFFICIAL_BANNER, assemble = true)
    public IComponentized mNileComponent;
    /**
     * Created in createComponent once the feed identifier is known. insertLastViewTipMessage uses
     * it directly to convert the hint message, so that path relies on createComponent having run
     * first.
     */
    private OfficialFeedMessageConvertProxy officialMessageConvertProxy;
    /**
     * 营销区域组件，结构为 mFooterView -> mNileComponentView -> mNileComponent.getUIView()
     */
    private FrameLayout mNileComponentView;
    /**
     * Pending banner data event. It is set by initLastMarketingArea or onReceive and cleared by
     * addMarketingArea right after delivery, so each payload reaches the banner component at most
     * once.
     */
    private NotifyEvent mNileComponentNotifyEvent;
    /**
     * Built lazily by showErrorView the first time an empty state is shown; after that it is only
     * toggled between VISIBLE and GONE.
     */
    private TBErrorView mErrorView;
    private String mDataSource;
    /**
     * Package-private. Used as the unit-center key in getItemName, and compared with a fixed id in
     * the long-press menu to decide whether the "no remind" item appears.
     */
    String mTargetId;
    private String mTargetType;
    private String mIdentity;
    Activity mContext;
    private FrameLayout mRootView;
    /**
     * Set once the "last seen here" hint is inserted and never reset in this class, so one layer
     * instance inserts at most one hint.
     */
    private boolean isShowLastViewFlag = false;
    private Target mTarget;
    private int mCvsType;
    private String mEntityType;
    private int mBizType;
    @Nullable
    private Conversation mConversation;
    private IMessageMenuItemService messageMenuItemBcService;
    private ITemplateSyncService mTemplateSyncService;
    private IUnitCenterService mUnitCenterService;
    /**
     * Default of 14; initViews raises it to 30 for notice accounts and passes it to the flow.
     * Other accounts keep the flow's own page size.
     */
    private int pageSize = 14;
    /**
     * Comes from the "isSubScribe" param (default true). When false, initViews hides the flow
     * until a NOTIFY_EVENT_SUBSCRIBE event carrying true arrives.
     */
    private boolean mIsSubScribe;
    private boolean mIsShowChat;
    /**
     * 上次保存的营销区数据
     */
    private String lastMarketingAreaData = "";
    /**
     * Collects every subscription this layer makes: header transactor, merge lookup, injection and
     * page lifecycle. It is disposed only in componentWillUnmount's branch where both data
     * services resolve.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Feed conversation. When it is null, enterConversation, leaveConversation,
     * markConversationReaded and recordMarketingArea rebuild an identifier from mTarget, mCvsType,
     * mBizType and mEntityType instead.
     */
    private ConversationIdentifier mFeedConversationIdentifier;
    /**
     * Chat-side conversation for service accounts. It is set alongside the feed identifier but is
     * not read anywhere else in this class.
     */
    private ConversationIdentifier mChatConversationIdentifier;
    /**
     * Cached at the end of initData. It is null when no DataSDKService is registered for this
     * identity and data source; sendMenuEvent returns early in that case.
     */
    private ConversationService mConversationService;
    private IOfficialListener mOfficialListener;
    /**
     * Guard that lets scrollToBottomDelayWhenPingPai act once per instance.
     */
    private boolean isScrollToBottomDelayWhenPingPai = false;
    /**
     * Lets onItemLoad run its empty-list check for the first load only; later loads with zero
     * items do not show the error view.
     */
    private AtomicBoolean isFirstLoad = new AtomicBoolean(true);

    /**
     * Order matters: initData must run first, because every later step reads the fields it fills.
     * Event-bus registration is guarded so a second mount on the same instance does not register
     * twice.
     */
    @Override
    public void componentWillMount(BaseProps props) {
        super.componentWillMount(props);
        initData(props);
        if (!EventBusHelper.getEventBusInstance().isRegistered(OfficialFeedLayer.this)) {
            EventBusHelper.getEventBusInstance().register(OfficialFeedLayer.this);
        }
        // Without a data source or identity no service can be looked up, so the hosting activity
        // is finished and nothing else is built. The event-bus registration above stays until
        // unmount.
        if (mDataSource == null || mIdentity == null) {
            if (props.getOpenContext() != null && props.getOpenContext().getContext() != null) {
                props.getOpenContext().getContext().finish();
            }
            return;
        }

        // Gets the base-common layer's transactor. When the first lambda receives a non-null
        // transactor, it calls "event.header.more.click"; a non-null String in the Result is
        // parsed as a URI and opened with PageHelper. The second lambda only logs errors.
        this.mDisposable.add(LayerTransactor.createRemoteTransactor("layer.key.base.common", props.getOpenContext().getLayerManager())
                .a(
                        transactor -> {
                            if (null != transactor) {
                                transactor.call(new Event<>("event.header.more.click"), new Observer<Result>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(Result event) {
                                        // The Result data is cast to String, so the header side
                                        // must answer with a URI string; any other type throws
                                        // inside onNext.
                                        if (event != null && event.getData() != null) {
                                            PageHelper pageHelper = new PageHelper(mContext);
                                            pageHelper.open(new PageInfo(Uri.parse((String) event.getData()), null), null);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                            }
                        }, e -> {
                            MessageLog.e(TAG, e.toString());
                        }));

        // Service accounts need both identifiers before components exist, because the converter
        // and getChildProps read mFeedConversationIdentifier when they are created.
        if (PageConfigManager.isServiceOfficial(mBizType)) {
            //创建聊天组件
            if (mConversation != null && mConversation.getConversationIdentifier() != null) {
                // A Conversation passed in by the caller already carries its identifier, so no
                // lookup is needed. The chat identifier copies its target, cvsType and bizType and
                // uses entity type "UU".
                mFeedConversationIdentifier = mConversation.getConversationIdentifier();
                mChatConversationIdentifier = ConversationIdentifier.obtain(Target.obtain(mFeedConversationIdentifier.getTarget()), mFeedConversationIdentifier.getCvsType(), mFeedConversationIdentifier.getBizType(), "UU");
                createComponent(props);
                enterConversation();
                delayMarkConversationReaded();
            } else {
                // Without a passed Conversation, the merge lookup resolves the identifiers and the
                // three callbacks split the work. Success only stores identifiers; the error and
                // completion callbacks build the components. The resulting Disposable joins
                // mDisposable.
                Disposable disposable = IMBAMergeBiz.getInstance().getMergeInfo(mTargetType, mTargetId, mBizType, mIdentity).d(5000, TimeUnit.MILLISECONDS).a(AndroidSchedulers.a())
                        .a(new Consumer<List<ConversationIdentifier>>() {
                            @Override
                            public void accept(List<ConversationIdentifier> cvsList) throws Exception {
                                // A null or empty lookup result is replaced by the demoted merge
                                // info. Index 0 is taken as the feed identifier and index 1 as the
                                // chat identifier, so a usable result carries at least two
                                // entries.
                                if (cvsList == null || cvsList.size() <= 0) {
                                    cvsList = IMBAMergeBiz.getInstance().getDemoteMergeInfo(mTargetType, mTargetId, mBizType);
                                }
                                mFeedConversationIdentifier = cvsList.get(0);
                                mChatConversationIdentifier = cvsList.get(1);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On error the demoted info supplies both identifiers, and the
                                // same three setup steps as on completion run: components,
                                // entering the conversation, then the delayed mark-read.
                                List<ConversationIdentifier> cvsList = IMBAMergeBiz.getInstance().getDemoteMergeInfo(mTargetType, mTargetId, mBizType);
                                mFeedConversationIdentifier = cvsList.get(0);
                                mChatConversationIdentifier = cvsList.get(1);
                                createComponent(props);
                                enterConversation();
                                delayMarkConversationReaded();
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                // Completion fills the feed identifier from demoted info only when
                                // success never set it; the chat identifier is left as is.
                                // Components are built either way.
                                if (mFeedConversationIdentifier == null) {
                                    List<ConversationIdentifier> cvsList = IMBAMergeBiz.getInstance().getDemoteMergeInfo(mTargetType, mTargetId, mBizType);
                                    if (cvsList != null && cvsList.size() > 0) {
                                        mFeedConversationIdentifier = cvsList.get(0);
                                    }
                                }
                                createComponent(props);
                                enterConversation();
                                delayMarkConversationReaded();
                            }
                        });
                mDisposable.add(disposable);
            }
        } else {
            createComponent(props);
        }
    }

    /**
     * Marks the feed read 2000 ms after entry with updateOffsetTime false. Unmount later calls
     * markConversationReaded(true), so only the final mark updates the offset time.
     */
    private void delayMarkConversationReaded() {
        UIHandler.postDelayed(new BaseRunnable() {
            @Override
            public void execute() {
                markConversationReaded(false);
            }
        }, 2000L);
    }

    /**
     * Runs on a pool thread. It cancels the system notification whose id is the identifier's
     * hashCode, then enters the conversation, passing the cached Conversation (possibly null)
     * under "conversation". All callback results are ignored.
     */
    private void enterConversation() {
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                ConversationIdentifier temp;
                if (mFeedConversationIdentifier != null) {
                    temp = mFeedConversationIdentifier;
                } else {
                    // Fallback identifier built from the page params when no feed identifier was
                    // resolved; the same fallback appears in every method that addresses the
                    // conversation.
                    temp = ConversationIdentifier.obtain(mTarget, mCvsType, mBizType, mEntityType);
                }
                MsgNotifyManager.getInstance().cancelNotify(temp.hashCode());
                ConversationService cvsService = GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mDataSource).getConversationService();
                if (cvsService != null) {
                    Map params = new HashMap();
                    params.put("conversation", mConversation);
                    cvsService.enterConversation(temp, params, new DataCallback<Map>() {
                        @Override
                        public void onData(Map map) {

                        }

                        @Override
                        public void onError(String errorCode, String errMsg, Object t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            }
        });
    }


    /**
     * Builds a "last seen here" hint that sorts just before the given message. Both its send time
     * and its sorted time are one less than the message's, so a message with sortedTime 1000 gets
     * a hint at 999. It is skipped when the flow or its model is missing, when sortedTime is 0, or
     * when a hint was already added.
     */
    private void insertLastViewTipMessage(long currentReadMessageSortedTime, long currentReadMessageSendTime) {
        IMessageVOModel model;
        if (mMessageFlow == null) {
            return;
        }
        model = mMessageFlow.getModelImpl();
        if (model == null) {
            return;
        }
        if (currentReadMessageSortedTime == 0) {
            return;
        }
        if (isShowLastViewFlag) {//保证只有一条
            return;
        }
        // The flag is set before conversion, so if conversion yields nothing the hint is not
        // retried on later list changes.
        isShowLastViewFlag = true;
        Message message = MessageBuilder.createLastViewHintMessage("上次看到这里",
                currentReadMessageSendTime - 1,
                ConversationIdentifier.obtain(mTarget, mCvsType, mBizType,
                        mEntityType));
        message.setSortedTime(currentReadMessageSortedTime - 1);
        List<Message> temp = new ArrayList<>();
        temp.add(message);
        // The hint goes through the same converter as the feed's messages, so it gets the
        // identity, data source and entity type chosen in createComponent.
        List<MessageVO> convertList = officialMessageConvertProxy.convert(temp);
        if (convertList == null || convertList.isEmpty()) {
            return;
        }
        MessageVO messageVO = convertList.get(0);
        if (messageVO == null) {
            return;
        }
        model.sendOldMemoryMessage(messageVO);
    }


    /**
     * Unregisters from the event bus first, then does teardown only when both DataSDKExtService
     * and DataSDKService resolve: leave the conversation, clear the current-user record, mark read
     * with offset update, dispose subscriptions. Otherwise it logs the page fields and counts a
     * monitor point.
     */
    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        EventBusHelper.getEventBusInstance().unregister(OfficialFeedLayer.this);
        if (GlobalContainer.getInstance().get(DataSDKExtService.class, mIdentity, mDataSource) != null
                && GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mDataSource) != null) {
            leaveConversation();
            CurrentUserInfoUtil.exit();
            markConversationReaded(true);
            mDisposable.dispose();
        } else {
            MessageLog.e("componentWillUnmountError! ", "leaveConversationNPE! , mIdentity: "
                    + mIdentity + ", mDataSource: " + mDataSource
                    + ", mCvsType: " + mCvsType + ", mBizType: " + mBizType
                    + ", mEntityType: " + mEntityType
                    + ", mTargetId: " + (mTarget == null ? "null" : mTarget.getTargetId())
                    + ", mTargetType: " + (mTarget == null ? "null" : mTarget.getTargetType())
            );
            MsgMonitor.commitCount(MonitorConstant.MODULE, MonitorConstant.POINT_NOT_FIND_SERVICE, 1);
        }
    }

    /**
     * Registers the current user with CurrentUserInfoUtil: the account's user id as a string
     * (empty when no account exists), the conversation fields, and the activity class. It pairs
     * with CurrentUserInfoUtil.exit on page stop and unmount.
     */
    private void recordUserInfo(BaseProps props, String targetId, String targetType) {
        IAccount account = AccountContainer.getInstance().getAccount(mIdentity);
        String realDispatchIdentify = "";
        String userId = "";
        if (account != null) {
            realDispatchIdentify = account.getUserId() + "";
            userId = "" + realDispatchIdentify;
        }
        CurrentUserInfoUtil.enter(mIdentity, userId, mDataSource, mCvsType, mEntityType, mBizType, targetId, targetType, props.getOpenContext().getContext().getClass());
    }

    /**
     * The caller checks that DataSDKService exists before calling. For each conversation found
     * locally for the identifier, it schedules customUpdateTemplateTask with task type 10003 on
     * that conversation's code, and it issues leaveConversation right after starting the lookup.
     */
    private void leaveConversation() {
        ConversationService conversationService = GlobalContainer.getInstance()
                .get(DataSDKService.class, mIdentity, mDataSource).getConversationService();
        ConversationIdentifier conversationIdentifier = mFeedConversationIdentifier != null ? mFeedConversationIdentifier : ConversationIdentifier.obtain(mTarget, mCvsType, mBizType, mEntityType);
        if (conversationService != null) {
            conversationService.listConversationByTargets(Collections.singletonList(conversationIdentifier),
                    FetchStrategy.FORCE_LOCAL,
                    null, //reserve
                    null, //cache
                    new DataCallback<Result<List<Conversation>>>() {
                        @Override
                        public void onData(Result<List<Conversation>> result) {
                            if (result != null && result.getData() != null) {
                                for (Conversation conversation : result.getData()) {
                                    TreeOpFacade.identifier(mIdentity).customUpdateTemplateTask(conversation.getConvCode().getCode(), 10003, new SimpleTaskDataTemplate());
                                }
                            }
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object errorObj) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });

            conversationService.leaveConversation(conversationIdentifier,
                    null, //reserve
                    null);//cache
        }
    }


    /**
     * With updateOffsetTime true, the cache holds only the conversation. With false, it also
     * carries markReadUpdateOffsetTime=false, which the delayed mark-read after entry uses.
     */
    private void markConversationReaded(boolean updateOffsetTime) {
        ConversationService conversationService = GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mDataSource).getConversationService();
        ConversationIdentifier conversationIdentifier;
        if (mFeedConversationIdentifier != null) {
            conversationIdentifier = mFeedConversationIdentifier;
        } else {
            conversationIdentifier = ConversationIdentifier.obtain(mTarget, mCvsType, mBizType, mEntityType);
        }
        if (conversationService != null) {
            if (updateOffsetTime) {
                Map<String, Object> feedCache = new HashMap<>();
                feedCache.put("conversation", mConversation);
                conversationService.markReaded(Collections.singletonList(conversationIdentifier), feedCache, null);
            } else {
                Map<String, Object> feedCache = new HashMap<>();
                feedCache.put("markReadUpdateOffsetTime", false);
                feedCache.put("conversation", mConversation);
                conversationService.markReaded(Collections.singletonList(conversationIdentifier), feedCache, null);
            }
        }
    }

    /**
     * The official listener sees each event before the layer handles it, and the layer's own
     * handling runs whatever the listener does.
     */
    @Override
    public void onReceive(NotifyEvent event) {
        super.onReceive(event);
        if (mOfficialListener != null) {
            mOfficialListener.handleEvent(event);
        }

        if (event != null) {
            // The banner data event and the banner component's own name both carry a payload. It
            // is stored as the pending event and rendered through addMarketingArea(false), which
            // does not re-add the footer frame.
            if (NOTIFY_EVENT_NILE_OFFICIAL_DATA.equals(event.name) || COMPONENT_NILE_OFFICIAL_BANNER.equals(event.name)) {
                //显示营销区
                mNileComponentNotifyEvent = new NotifyEvent(NOTIFY_EVENT_NILE_OFFICIAL_DATA, event.object);
                // recordMarketingArea returns true only when the payload differs from the last
                // stored one, so repeated identical payloads do not re-render or rewrite the
                // conversation.
                boolean dataChanged = recordMarketingArea(event.object);
                if (dataChanged) {
                    addMarketingArea(false);
                }
            } else if (NOTIFY_EVENT_NILE_OFFICIAL_NODATA.equals(event.name)) {
                //隐藏营销区
                boolean dataChanged = recordMarketingArea(null);
                if (dataChanged) {
                    removeMarketingArea();
                }
            }
        }

        // Tracks the header settings button click on the activity's page name, with msgtypeid set
        // to the bizType.
        if ("event.header.more.click".equals(event.name)) {
            if (mContext instanceof MessageBaseActivity) {
                String pageName = ((MessageBaseActivity) mContext).getUTPageName();
                Map map = new HashMap();
                map.put("msgtypeid", String.valueOf(mBizType));
                TBS.Adv.ctrlClicked(pageName, CT.Button, pageName + "_Button-SetUp", TraceUtils.toArgs(map));
            }
        }

        // The event object must be a Boolean. A true value makes the flow visible again after
        // initViews hid it for unsubscribed pages; false leaves the view as it is.
        if (NOTIFY_EVENT_SUBSCRIBE.equals(event.name)) {
            mIsSubScribe = (boolean) event.object;
            if (mIsSubScribe && mMessageFlow != null) {
                mMessageFlow.getUIView().setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * After injection succeeds, the converter is built with the feed identifier's entity type when
     * known, otherwise the page's. It is set on the flow model before the header, footer and
     * assembly steps, and initViews runs last because it adds the flow's view to mRootView.
     * Injection errors are only logged.
     */
    private void createComponent(BaseProps props) {
        this.mDisposable.add(InjectHelper.inject(this, props.getOpenContext()).a(result -> {
            officialMessageConvertProxy = new OfficialFeedMessageConvertProxy(mIdentity, mDataSource, mFeedConversationIdentifier != null ? mFeedConversationIdentifier.getEntityType() : mEntityType);
            mMessageFlow.getModelImpl().setMessageVOConverter(officialMessageConvertProxy);
            addHeaderAndFooter();
            assembleComponent(mMessageFlow);
            initViews();
        }, e -> MessageLog.e(TAG, e.toString())));
    }


    /**
     * Reads every page param into fields, subscribes to page lifecycle, optionally customizes the
     * header, loads the cached banner data and records the user. The identity and data source read
     * here are the ones componentWillMount checks right after this returns.
     */
    private void initData(BaseProps props) {
        mContext = props.getOpenContext().getContext();
        mRootView = new FrameLayout(mContext);
        mTargetId = (String) props.getParam().getString("targetId");
        mTargetType = (String) props.getParam().getString("targetType");
        mTarget = (Target) props.getParam().getSerializable("target");
        mDataSource = props.getParam().getString("datasourceType");
        mBizType = props.getParam().getInt("bizType");
        // Runs right after bizType is read, so it logs and counts the raw param value before
        // anything else uses it.
        monitorAccounTypeAndBizType();
        mIdentity = props.getParam().getString("identifier");
        mCvsType = props.getParam().getInt("cvsType");
        mEntityType = props.getParam().getString("entityType");
        // Missing keys default to subscribed true and show-chat false; getChildProps applies the
        // same defaults to the activity intent extras.
        mIsSubScribe = props.getParam().getBoolean("isSubScribe", true);
        mIsShowChat = props.getParam().getBoolean("isShowChat", false);

        // Page lifecycle hooks: destroy applies the input-method leak fix, resume recovers sync
        // and re-records the current user, stop clears it. Resume and stop thus keep the user
        // record matching the visible page.
        mDisposable.add(props.getOpenContext().getPageLifecycle().a(new Consumer<PageLifecycle>() {
            @Override
            public void accept(PageLifecycle pageLifecycle) throws Exception {
                if(pageLifecycle.equals(PageLifecycle.PAGE_DESTORY)){
                    //destory,解决输入法内存泄漏问题
                    ActivityLeakSolution.fixAdapterInputMethodManagerLeak(mContext);
                }else if(pageLifecycle.equals(PageLifecycle.PAGE_RESUME)){
                    //onResume,恢复同步并记录当前用户信息
                    AccsSyncDowngradeRecovery.getInstance().recovery(mIdentity);
                    // Reads mProps rather than the props argument, so the record uses whatever
                    // props the layer holds at resume time.
                    if (mTarget != null && mProps != null) {
                        recordUserInfo(mProps, mTarget.getTargetId(), mTarget.getTargetType());
                    }
                }else if(pageLifecycle.equals(PageLifecycle.PAGE_STOP)){
                    //onStop,释放当前用户信息
                    CurrentUserInfoUtil.exit();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LocalLog.e(TAG, throwable.toString());
            }
        }));

        // The header is customized only when this layer is top-level (no parent) and a "profile"
        // param was passed. Otherwise the header keeps its defaults.
        if (this.getParent() == null && mProps.getParam().containsKey("profile")) {
            mDisposable.add(LayerTransactor.createRemoteTransactor("layer.key.base.common", mProps.getOpenContext().getLayerManager())
                    .a(
                            transactor -> {
                                Profile profile = (Profile) mProps.getParam().getSerializable("profile");
                                HeaderContract.Interface headerInterface = transactor.getRemoteInterface(HeaderContract.Interface.class);
                                if (headerInterface != null) {
                                    if (profile != null) {
                                        // AB case "B" builds a rich title: an optional 48x48 logo
                                        // with corner radius 90, then the display name with two
                                        // leading spaces at font size 34. Both are serialized as a
                                        // JSON array into one "richtext" view, and a settings icon
                                        // link is added. Any other case sets a plain text title.
                                        String caseStr = ABSolution.getInstance().fetch("messageComponent", "messageModule", "case", "A");
                                        if ("B".equals(caseStr)) {
                                            JSONArray jsonArray = new JSONArray();
                                            DynamicViewVO headerVO = new DynamicViewVO();
                                            //头像视图
                                            if (profile.getExtInfo() != null && profile.getExtInfo().containsKey("logo")) {
                                                DynamicViewVO imgView = new DynamicViewVO();
                                                imgView.attr = new Attr();
                                                imgView.attr.viewType = "webImage";
                                                imgView.attr.viewValue = (String) profile.getExtInfo().get("logo");
                                                imgView.style = new Style();
                                                imgView.style.height = 48;
                                                imgView.style.width = 48;
                                                imgView.style.cornerRadius = 90;
                                                jsonArray.add(imgView);
                                            }
                                            //名称视图
                                            DynamicViewVO headerTextView = new DynamicViewVO();
                                            headerTextView.attr = new Attr();
                                            headerTextView.attr.viewType = "text";
                                            headerTextView.attr.viewValue = "  " + profile.getDisplayName();
                                            headerTextView.style = new Style();
                                            headerTextView.style.fontSize = 34;
                                            jsonArray.add(headerTextView);
                                            //图文混排
                                            headerVO.attr = new Attr();
                                            headerVO.attr.viewType = "richtext";
                                            headerVO.attr.viewValue = jsonArray.toJSONString();
                                            headerInterface.setTitle(headerVO);
                                            //右侧设置
                                            DynamicViewVO moreItemVO = new DynamicViewVO();
                                            moreItemVO.attr = new Attr();
                                            moreItemVO.attr.viewType = "iconfont";
                                            moreItemVO.attr.viewValue = "settings_light";
                                            moreItemVO.action = new com.taobao.message.container.common.model.Action();
                                            moreItemVO.action.actionType = "link";
                                            // Env.getType() of 0 picks one host part; every other
                                            // value picks the other.
                                            String urlHost = Env.getType() == 0 ? "m" : "wapa";
                                            // The ${...} placeholders stay as literal text here;
                                            // only the display name is appended, URL-encoded with
                                            // the platform default charset by the one-argument
                                            // URLEncoder.encode.
                                            moreItemVO.action.actionValue = "https://market." + urlHost + ".mall.example/app/mpds/Container/pages/msg_imba_index_settings?wh_weex=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}";
                                            moreItemVO.action.actionValue += ("&displayName=" + URLEncoder.encode(profile.getDisplayName()));
                                            moreItemVO.style = new Style();
                                            moreItemVO.style.fontSize = 48;
                                            headerInterface.setMoreItem(moreItemVO);
                                        } else {
                                            //纯文本标题
                                            DynamicViewVO headerVO = new DynamicViewVO();
                                            headerVO.attr = new Attr();
                                            headerVO.attr.viewType = "text";
                                            headerVO.attr.viewValue = profile.getDisplayName();
                                            headerInterface.setTitle(headerVO);
                                        }
                                    }
                                }
                            }, e -> MessageLog.e(TAG, e.toString())));
        }
        // Also sets mConversation, which componentWillMount checks right after initData to decide
        // whether a merge lookup is needed.
        initLastMarketingArea(props);
        if (mTarget != null) {
            recordUserInfo(props, mTarget.getTargetId(), mTarget.getTargetType());
        }

        // Cached for sendMenuEvent; a missing DataSDKService leaves it null rather than throwing
        // here.
        DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mDataSource);
        mConversationService = dataSDKService != null ? dataSDKService.getConversationService() : null;
    }

    /**
     * Logs the bizType and counts a monitor point only when it equals 0 or -1.
     */
    private void monitorAccounTypeAndBizType() {
        MessageLog.e(TAG, "initData() bizType = ", mBizType);
        if (mBizType == 0 || mBizType == -1) {
            MsgMonitor.commitCount("ModuleAccount", "accountType_bizType", 1);
        }
    }


    /**
     * Takes the "conversation" param when it is a Conversation and keeps it. Its extInfo
     * "marketingArea" value, when a String, becomes the last banner data. A non-empty value is
     * written back into the param bundle under NOTIFY_EVENT_NILE_OFFICIAL_DATA and queued as the
     * pending banner event. A non-String value resets the data to "", and a missing extInfo or key
     * leaves it unchanged.
     */
    private void initLastMarketingArea(BaseProps props) {
        if (props.getParam() == null) {
            return;
        }
        Serializable object = props.getParam().getSerializable("conversation");
        if (object != null && Conversation.class.isInstance(object)) {
            mConversation = (Conversation) object;
            Map<String, Object> extInfoMap = mConversation.getExtInfo();
            if (extInfoMap == null) {
                return;
            }
            if (!extInfoMap.containsKey("marketingArea")) {
                return;
            } else {
                Object object2 = extInfoMap.get("marketingArea");
                if (object2 != null && String.class.isInstance(object2)) {
                    lastMarketingAreaData = (String) object2;
                    if (!TextUtils.isEmpty(lastMarketingAreaData)) {
                        if (props != null && props.getParam() != null) {
                            props.getParam().putString(NOTIFY_EVENT_NILE_OFFICIAL_DATA, lastMarketingAreaData);
                            mNileComponentNotifyEvent = new NotifyEvent(NOTIFY_EVENT_NILE_OFFICIAL_DATA, lastMarketingAreaData);
                        }
                    }
                    MessageLog.e(TAG, "initLastMarketingArea() 成功，有数据");
                } else {
                    lastMarketingAreaData = "";
                    MessageLog.e(TAG, "initLastMarketingArea() 成功，没有数据");
                }
            }
        }
    }

    /**
     * Adds the flow view at full size, configures merging, order and paging, then installs the
     * item-name resolver and list callbacks. The flow starts hidden for unsubscribed pages.
     */
    private void initViews() {

        mRootView.addView(mMessageFlow.getUIView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mMessageFlow.showMessageFlowTopDivider(false);

        //订阅号设置聚合
        String caseStr = ABSolution.getInstance().fetch("messageComponent", "messageModule", "case", "A");
        // Under AB case "A", notice accounts call enableMergeTimeInterval and all other accounts
        // get interval 0; other cases always use 0.
        if ("A".equals(caseStr)) {
            if (PageConfigManager.isNoticeOfficial(mBizType)) {
                // Inside this branch isNoticeOfficial is true, so the argument passed is always
                // false.
                mMessageFlow.enableMergeTimeInterval(!PageConfigManager.isNoticeOfficial(mBizType));
            } else {
                mMessageFlow.setMergeTimeInterval(0);
            }
        } else {
            mMessageFlow.setMergeTimeInterval(0);
        }
        mMessageFlow.setReversed(true);
        mMessageFlow.setVerticalScrollBarEnabled(false);
        if (PageConfigManager.isNoticeOfficial(mBizType)) {
            pageSize = 30;
            mMessageFlow.setPageSize(pageSize);
        }
        mTemplateSyncService = DelayInitContainer.getInstance().get(ITemplateSyncService.class);
        mUnitCenterService = DelayInitContainer.getInstance().get(IUnitCenterService.class);
        // Chooses the item component per message. A last-view hint goes to the custom handler.
        // Otherwise the unit center resolves a name from the template layout for the message type;
        // a non-empty name is used, and if that layout needs no head, the item loses its head and
        // bubble. An empty name routes to the degrade component and is traced.
        mMessageFlow.setGetItemNameLisenter(new IGetItemNameListener() {
            @Override
            public String getItemName(MessageVO messageVO) {
                if (messageVO.content != null && messageVO.content instanceof LastViewHint) {
                    return CustomMsgHandler.getItemName(((LastViewHint) messageVO.content).getCustomMsgExtType());
                }
                // Everything below casts originMessage to Message and reads its extInfo, so
                // non-hint items must carry a Message with a non-null extInfo.
                Message message = (Message) messageVO.originMessage;
                if (message.getExtInfo().containsKey("tag")) {
                    // A "tag" of "POSITION" with "tagValue" "0" turns off time-interval merging
                    // for this one item; any other tag value leaves merging unchanged.
                    if ("POSITION".equals(String.valueOf(message.getExtInfo().get("tag")))) {
                        if (message.getExtInfo().containsKey("tagValue") && "0".equals(message.getExtInfo().get("tagValue"))) {
                            messageVO.needMergeTimeInterval = false;
                        }
                    }
                }
                String layout = mTemplateSyncService.getLayout(messageVO.msgType);
                UnitCenterParams params = new UnitCenterParams();
                params.key = mTargetId;
                params.msgData = message;
                params.jsonMsgData = message.getMsgData();
                params.templateData = layout;
                params.convertService = UnitCenterOfficialLayoutConvertService.getInstance();
                String name = mUnitCenterService.onUnitCenterName(params);
                if (!TextUtils.isEmpty(name)) {
                    if (!UnitCenterOfficialLayoutConvertService.getInstance().isNeedHead(name)) {
                        messageVO.headType = 0;
                        messageVO.needBubble = false;
                    }
                    UiTraceMonitor.getInstance().trace("OfficialFeedLayer getItemName() layout=" + layout + ",name=" + name, messageVO);
                    return name;
                }
                UiTraceMonitor.getInstance().setOpen(true);
                UiTraceMonitor.getInstance().trace("OfficialFeedLayer 消息被降级 getItemName() layout=" + layout + ",name=" + name, messageVO);
                UiTraceMonitor.getInstance().monitorDegrade();
                //消息降级处理
                return "component.message.flowItem.degrade";
            }
        });
        // Changed ranges may add the last-view hint. For notice accounts only, inserts, removals
        // and the first load switch between the flow and the empty error view.
        mMessageFlow.addOnListChangedCallback(new OnListChangedCallback<List<MessageVO>>() {

            @Override
            public void onChanged(List<MessageVO> msgVOs) {
            }

            @Override
            public void onItemRangeChanged(List<MessageVO> msgVOs, int positionStart, int itemCount) {
                checkInsertLastViewTipMessage(msgVOs, positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(List<MessageVO> msgVOs, int positionStart, int itemCount) {
                if (PageConfigManager.isNoticeOfficial(mBizType)) {
                    // A non-empty list after insertion shows the flow and hides the error view; an
                    // insertion report with an empty list hides the flow and shows the error view.
                    if (msgVOs != null && msgVOs.size() > 0) {
                        if (mMessageFlow != null && mMessageFlow.getUIView() != null) {
                            mMessageFlow.getUIView().setVisibility(View.VISIBLE);
                        }
                        hidErrorView();
                    } else {
                        if (mMessageFlow != null && mMessageFlow.getUIView() != null) {
                            mMessageFlow.getUIView().setVisibility(View.GONE);
                        }
                        showErrorView();
                    }
                }
            }

            @Override
            public void onItemRangeMoved(List<MessageVO> msgVOs, int fromPos, int itemCount) {

            }

            @Override
            public void onItemRangeRemoved(List<MessageVO> msgVOs, int positionStart, int itemCount) {
                if (PageConfigManager.isNoticeOfficial(mBizType)) {
                    // Empty is judged as size minus removed count at or below 0. For example, size
                    // 3 with 3 removed gives 0 and shows the error view. A null list counts as
                    // empty.
                    if (msgVOs == null || msgVOs.size() - itemCount <= 0) {
                        if (mMessageFlow != null && mMessageFlow.getUIView() != null) {
                            mMessageFlow.getUIView().setVisibility(View.GONE);
                        }
                        showErrorView();
                    }
                }
            }

            @Override
            public void onItemLoad(int itemCount) {
                // Only the first load callback checks for emptiness; later zero-item loads leave
                // visibility alone.
                if (isFirstLoad.get()) {
                    isFirstLoad.set(false);
                    if (PageConfigManager.isNoticeOfficial(mBizType) && itemCount <= 0) {
                        if (mMessageFlow != null && mMessageFlow.getUIView() != null) {
                            mMessageFlow.getUIView().setVisibility(View.GONE);
                        }
                        showErrorView();
                    }
                }
            }
        });
        // Unsubscribed pages start with the flow hidden; a NOTIFY_EVENT_SUBSCRIBE event with true
        // later makes it visible.
        if (!mIsSubScribe) {
            mMessageFlow.getUIView().setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when the changed range ends at the list end (size equals start plus count), for
     * example size 20, start 15, count 5. It scans that range in order for the first item with
     * readStatus 0 and uses that message's times for the hint.
     */
    private void checkInsertLastViewTipMessage(List<MessageVO> msgVOs, int positionStart, int itemCount) {
        if (msgVOs == null || msgVOs.isEmpty()) {
            return;
        }

        if (msgVOs.size() == positionStart + itemCount) {
            MessageVO messageVO = null;
            boolean isContain = false;
            for (int i = 0; i < itemCount; i++) {
                messageVO = msgVOs.get(positionStart + i);
                if (messageVO == null) {
                    continue;
                }
                // 0 表示未读
                if (messageVO.readStatus == 0) {
                    isContain = true;
                    break;
                }
            }
            // When isContain is true, the loop broke on the first unread item, so messageVO points
            // at it. With no unread item in the range, nothing is inserted.
            if (!isContain || messageVO == null) {
                return;
            }
            Message message = (Message) messageVO.originMessage;
            if (message == null) {
                return;
            }
            insertLastViewTipMessage(message.getSortedTime(), message.getSendTime());
        }
    }


    /**
     * The flag is set before the bizType check, so even for non-notice accounts a second call does
     * nothing. Notice accounts scroll to the bottom 300 ms after the first call.
     */
    private void scrollToBottomDelayWhenPingPai() {
        if (isScrollToBottomDelayWhenPingPai) {
            return;
        }
        isScrollToBottomDelayWhenPingPai = true;
        if (PageConfigManager.isNoticeOfficial(mBizType)) {
            UIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMessageFlow.scrollToBottom();
                }
            }, 300);
        }
    }

    /**
     * 添加营销区域
     */
    private synchronized void addMarketingArea(boolean needAddToFooter) {
        // Lazily creates the banner frame with match-parent width and wrap-content height. With
        // needAddToFooter true, as from addHeaderAndFooter, the frame is attached as the flow's
        // footer. Rendering then needs the component, its view and a pending event; the event is
        // delivered and cleared. The method is synchronized on this layer.
        if (mNileComponentView == null) {
            mNileComponentView = new FrameLayout(mContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            mNileComponentView.setLayoutParams(params);
        }
        if (needAddToFooter) {
            if (mMessageFlow != null) {
                mMessageFlow.addFooterView(mNileComponentView);
            }
        }
        if (mNileComponentView == null || mNileComponent == null || mNileComponent.getUIView() == null || mNileComponentNotifyEvent == null) {
            return;
        }
        mNileComponent.onReceive(mNileComponentNotifyEvent);
        mNileComponentNotifyEvent = null;
        //首次显示时设置高度和底部间距
        if (mNileComponentView.getLayoutParams().height <= 0) {
            mNileComponentView.getLayoutParams().height = DisplayUtil.dip2px(125);
            mNileComponentView.setPadding(0, 0, 0, DisplayUtil.dip2px(20));
        }
        // The component view is added only to an empty frame, so repeated payloads update the same
        // child instead of stacking copies.
        if (mNileComponentView.getChildCount() == 0) {
            mNileComponentView.addView(mNileComponent.getUIView());
            MessageLog.e(TAG, "addMarketingArea 添加营销区");
        }
        mMessageFlow.scrollToBottom();
    }

    /**
     * 删除营销区，删除后重新设置一次 layoutparam
     */
    private void removeMarketingArea() {
        // Clears only when no banner data is stored. onReceive empties the data through
        // recordMarketingArea(null) before calling this, so that path passes; called while data is
        // present, it returns.
        if (!TextUtils.isEmpty(lastMarketingAreaData)) {
            MessageLog.e(TAG, "removeMarketingArea lastMarketingAreaData isempty");
            return;
        }
        if (mNileComponentView == null) {
            MessageLog.e(TAG, "removeMarketingArea mNileComponentView is null");
            return;
        }
        // Fresh wrap-content params undo the fixed 125dp height, so the frame collapses and
        // addMarketingArea re-applies its size on the next show.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mNileComponentView.setLayoutParams(params);
        mNileComponentView.removeAllViews();
        MessageLog.e(TAG, "removeMarketingArea 移除营销区");
    }

    /**
     * 本地保存营销区 Data 和 远程保存
     *
     * @param object Data
     */
    private boolean recordMarketingArea(Object object) {

        // Returns whether the banner should change. If nothing is stored and the payload is null,
        // the result is false. A String payload is parsed, and when both sides parse to objects,
        // equal objects or equal "proxyData" objects count as unchanged. For example, last
        // {"proxyData":{"a":1},"t":1} and new {"proxyData":{"a":1},"t":2} return false. Otherwise
        // the new data is stored locally and in the conversation's extInfo.
        String data = "";
        if (TextUtils.isEmpty(lastMarketingAreaData) && object == null) {
            MessageLog.e(TAG, "仍然没有营销区");
            return false;
        }
        // Non-String payloads skip comparison and are recorded as data "", the same as a null
        // payload.
        if (object != null && String.class.isInstance(object)) {
            data = (String) object;
            JSONObject jsonObject = JSON.parseObject(data);
            JSONObject lastJsonObject = JSON.parseObject(lastMarketingAreaData);
            if (lastJsonObject != null && jsonObject != null) {
                if (jsonObject.equals(lastJsonObject)) {
                    MessageLog.e(TAG, "营销区数据没有变化");
                    return false;
                }
                //检测之前营销区和当前的 proxyData 是否一致
                JSONObject currentProxyJsonObject = jsonObject.getJSONObject("proxyData");
                JSONObject lastProxyJsonObject = lastJsonObject.getJSONObject("proxyData");
                if (currentProxyJsonObject != null && lastProxyJsonObject != null && currentProxyJsonObject.equals(lastProxyJsonObject)) {
                    MessageLog.e(TAG, "营销区数据没有变化");
                    return false;
                }
            }
        }
        if (Env.isDebug()) {
            MessageLog.e(TAG, "旧的营销区：" + lastMarketingAreaData);
            MessageLog.e(TAG, "新的营销区：" + data);
        }

        // The local copy is updated before any service lookup, so the method returns true and the
        // banner changes even when no conversation service is available.
        lastMarketingAreaData = data;
        ConversationService conversationService = GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mDataSource).getConversationService();
        if (conversationService == null) {
            return true;
        }
        ConversationIdentifier conversationIdentifier = mFeedConversationIdentifier != null ? mFeedConversationIdentifier : ConversationIdentifier.obtain(mTarget, mCvsType, mBizType, mEntityType);

        // The update map nests as identifier, then "extInfo", then "marketingArea" holding the
        // data, so only that one extInfo key is written. The callbacks only log.
        Map<String, Object> content = new HashMap<>(1);
        content.put("marketingArea", data);
        Map<String, Object> map = new HashMap<>(1);
        map.put("extInfo", content);
        Map<ConversationIdentifier, Map<String, Object>> conversationMap = new HashMap<>(1);
        conversationMap.put(conversationIdentifier, map);
        conversationService.updateConversation(conversationMap, new DataCallback<Map<ConversationIdentifier, Conversation>>() {
            @Override
            public void onData(Map<ConversationIdentifier, Conversation> conversationIdentifierConversationMap) {
            }

            @Override
            public void onError(String errorCode, String errMsg, Object t) {
                MessageLog.e(TAG, "onError() called with: errorCode = [" + errorCode + "], errorMsg = [" + errMsg + "], errorObj = [" + t + "]");
            }

            @Override
            public void onComplete() {
                MessageLog.e(TAG, "记录营销区数据成功");
            }
        });
        return true;
    }

    /**
     * For service accounts a 60dp blank view is added through addHeaderView, and the banner frame
     * is created and attached as the footer. Other accounts get neither, so
     * addMarketingArea(false) from onReceive can build the frame without attaching it.
     */
    private void addHeaderAndFooter() {
        if (PageConfigManager.isServiceOfficial(mBizType)) {
            LinearLayout.LayoutParams footViewLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(60));
            View footView = new View(mContext);
            footView.setLayoutParams(footViewLayoutParam);
            mMessageFlow.addHeaderView(footView);
            addMarketingArea(true);
        }
    }

    /**
     * For the chat flow component, new MessageFlowViewContract.Props are built from the parent
     * props and receive its values through assign. The conversation fields are then taken from the
     * feed identifier when known, otherwise from the page params. isSubScribe and isShowChat come
     * from the activity intent with the same defaults as initData. Other components get P
     * unchanged.
     */
    @Override
    protected BaseProps getChildProps(String componentId, BaseProps P) {
        if ("component.message.chat.flow".equals(componentId)) {
            MessageFlowViewContract.Props newProps = new MessageFlowViewContract.Props(P.getOpenContext(), P.getParentView());
            P.assign(newProps);
            if (mFeedConversationIdentifier != null) {
                newProps.setCvsType(mFeedConversationIdentifier.getCvsType());
                newProps.setEntityType(mFeedConversationIdentifier.getEntityType());
                newProps.setTarget(mFeedConversationIdentifier.getTarget());
                newProps.setBizType(mFeedConversationIdentifier.getBizType());
            } else {
                newProps.setCvsType(mCvsType);
                newProps.setEntityType(mEntityType);
                newProps.setTarget(mTarget);
                newProps.setBizType(mBizType);
            }
            newProps.getParam().putBoolean("isSubScribe", newProps.getOpenContext().getContext().getIntent().getBooleanExtra("isSubScribe", true));
            newProps.getParam().putBoolean("isShowChat", newProps.getOpenContext().getContext().getIntent().getBooleanExtra("isShowChat", false));
            return newProps;
        }
        return P;
    }

    @Override
    @Nullable
    public View getUIView() {
        return mRootView;
    }

    /**
     * The official listener sees each bubble event first. Handled names return true; names that
     * match a case but lack usable data break to super or return false; unknown names go to super.
     * A null or empty name returns false without reaching super.
     */
    @Override
    public boolean handleEvent(BubbleEvent event) {
        if (event != null && !TextUtils.isEmpty(event.name)) {
            if (mOfficialListener != null) {
                mOfficialListener.handleEvent(event);
            }
            switch (event.name) {
                case "MPMMIEventBubbleLongPress":
                    if (event.data != null && event.data.get("MPMMLMessageVO") instanceof MessageVO) {
                        handleMessageLongClickEvent((MessageVO) event.data.get("MPMMLMessageVO"));
                        return true;
                    }
                    break;
                case "event_click_sub_point":
                    if (event.object != null && event.object instanceof OfficialCompatSubPointDataObject) {
                        onSubPointClick((OfficialCompatSubPointDataObject) event.object);
                        return true;
                    }
                    break;
                case "MPMMIEventBubbleSpanClicked":
                    // Span clicks are always consumed here, whatever their text type;
                    // handleMessageSpanClickEvent itself ignores types other than 3 and 4.
                    handleMessageSpanClickEvent(event);
                    return true;
                case "MPMMIEventBubbleClicked":
                    // A missing data map or MessageVO returns false directly instead of falling
                    // through to super.
                    if (event.data == null) {
                        return false;
                    }
                    Object object = event.data.get("MPMMLMessageVO");
                    if (object == null) {
                        return false;
                    }
                    MessageVO messageVO = (MessageVO) object;

                    // Only compatibility card content with a non-empty action is handled, and its
                    // ext string travels along as createCvs' params JSON; other bubble clicks
                    // return false.
                    if (messageVO.content instanceof OfficialCompatCardContent) {
                        String action = ((OfficialCompatCardContent) messageVO.content).action;
                        if (!TextUtils.isEmpty(action)) {
                            processAction(action, ((OfficialCompatCardContent) messageVO.content).ext);
                            return true;
                        }
                    }
                    return false;

                case "event_official_menu_event":
                    if (event.data != null) {
                        // String.valueOf turns a missing "key" or "params" into the text "null",
                        // so the menu event is still sent with that value.
                        sendMenuEvent(String.valueOf(event.data.get("key")), String.valueOf(event.data.get("params")));
                        return true;
                    } else {
                        return false;
                    }
            }
        } else {
            return false;
        }

        return super.handleEvent(event);
    }

    /**
     * Only URIs whose path equals ACTION_CREATE_CVS are handled. The query's type, targetId, name
     * and defaultEdit go to createCvs. Any exception, including a bad ext JSON raised inside
     * createCvs, is caught and logged here.
     */
    private void processAction(String url, String ext) {
        try {
            Uri uri = Uri.parse(url);
            if (uri != null && ACTION_CREATE_CVS.equals(uri.getPath())) {
                String type = uri.getQueryParameter("type");
                String targetId = uri.getQueryParameter("targetId");
                String displayName = uri.getQueryParameter("name");
                String defaultEdit = uri.getQueryParameter("defaultEdit");
                createCvs(type, targetId, displayName, defaultEdit, ext);
            }
        } catch (Exception ext2) {
            MessageLog.e(TAG, ext2, "offcial msg clickItem json error");
        }
    }

    /**
     * Needs a non-empty type and targetId; a missing name is only logged. The type is mapped to a
     * bizType, a temporary relation is created with target type "3", and on completion a chat page
     * is opened with that targetId and bizType.
     */
    private void createCvs(String identifier, String targetId, String targetName, String defaultEdit, @Nullable String paramsJson) {
        if (TextUtils.isEmpty(identifier)) {
            LocalLog.d(TAG, "createTempConversation check params error. not find type.");
            return;
        }
        if (TextUtils.isEmpty(targetId)) {
            LocalLog.d(TAG, "createTempConversation check params error. not find targetId");
            return;
        }
        if (TextUtils.isEmpty(targetName)) {
            LocalLog.d(TAG, "createTempConversation check params error. not find name");
        }
        // Parsed only for the debug log, but a malformed JSON string throws here, before any
        // relation is created, and processAction catches it.
        Map<String, String> paramMap = praseStringMap(paramsJson);
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "paramMap: ", paramMap);
        }
        String bizType;
        // Built-in mappings are "wdj", "share" and "daifu". Remote config entries with String
        // values are added on top and replace built-ins with the same key, so "share" maps to
        // "10004" unless the config overrides it.
        Map<String, String> typeMap = new HashMap<>();
        typeMap.put("wdj", "10003");
        typeMap.put("share", "10004");
        typeMap.put("daifu", "10008");
        //H5行为扩展,从配置中心读取类型映射
        String actionMapConfig = OrangeConfig.getInstance()
                .getConfig("mpm_business_switch", "messageActionMapping", "");
        if (!TextUtils.isEmpty(actionMapConfig)) {
            try {
                JSONObject extensionJson = JSON.parseObject(actionMapConfig);
                Set<Entry<String, Object>> entrySet = extensionJson.entrySet();
                for (Entry<String, Object> entry : entrySet) {
                    if (entry.getValue() instanceof String) {
                        typeMap.put(entry.getKey(), (String) entry.getValue());
                    }
                }
            } catch (Throwable t) {
                MessageLog.e(TAG, "json parse error.");
            }
        }
        bizType = typeMap.get(identifier);
        // A type absent from the mapping aborts silently, with no toast or log.
        if (bizType == null) {
            return;
        }
        TempRelationServiceImpl tempRelationService = new TempRelationServiceImpl(mProps.getIdentify(), "im_cc");
        tempRelationService.createRelation(Target.obtain("3", targetId), bizType, targetName, new DataCallback<Result<Relation>>() {
            @Override
            public void onData(Result<Relation> data) {
            }

            // Navigation happens on completion; onData is empty, so the relation result itself is
            // not checked.
            public void onComplete() {
                String url = "http://short.example/n/im/dynamic/chat.html?targetType=3&targetId=" + targetId + "&bizType=" + bizType;
                Nav.a(Env.getApplication()).b(url);
            }

            public void onError(String errorCode, String errMsg, Object t) {
                // Posted to the main looper so the failure toast is shown on the UI thread,
                // whichever thread delivers the error.
                new SafeHandler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        Toast.makeText(Globals.a(), "抱歉,创建会话失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * 数据转化
     *
     * @param jsonString jsonString
     * @return map
     */
    private Map<String, String> praseStringMap(String jsonString) {
        // A null input yields an empty map. Each value is read with getString, so nested objects
        // become their JSON text. Parse errors propagate to the caller.
        Map<String, String> paramMap = new HashMap<>();
        if (jsonString != null) {
            JSONObject params = JSON.parseObject(jsonString);
            for (String key : params.keySet()) {
                paramMap.put(key, params.getString(key));
            }
        }
        return paramMap;
    }

    /**
     * Offers a menu only when the data source is "imba"; other sources do nothing on long press.
     * The menu service is created once, but its listener is replaced on every long press so the
     * callbacks see current state. Custom items are delete (6) and, for one fixed target id under
     * AB case "A", no-remind (12).
     */
    private void handleMessageLongClickEvent(MessageVO messageVO) {
        if ("imba".equals(mDataSource)) {
            ChatTBSUtil.ctrlClick("Message_LongPress");
            if (messageMenuItemBcService == null) {
                messageMenuItemBcService = new MessageMenuItemServiceImpl(mContext, mIdentity, mDataSource);
            }
            ((MessageMenuItemServiceImpl) messageMenuItemBcService).setIMessageListOperationListener(new IMessageListOperationListener() {
                @Override
                public List<MessageMenuItem> getCustomMessageLongClickMenu(MessageVO messageVO, List<MessageMenuItem> list) {
                    List<MessageMenuItem> menuItems = new ArrayList<>();
                    MessageMenuItem menuItem = new MessageMenuItem();
                    // 6: 删除消息
                    menuItem.itemId = 6;
                    menuItem.itemName = Env.getApplication().getString(R.string.mp_chat_delete_message);
                    menuItems.add(menuItem);
                    String caseStr = ABSolution.getInstance().fetch("messageComponent", "messageModule", "case", "A");
                    if ("1002".equals(mTargetId) && "A".equals(caseStr)) {
                        MessageMenuItem menuItem1 = new MessageMenuItem();
                        // 12: 不再提醒
                        menuItem1.itemId = 12;
                        menuItem1.itemName = Env.getApplication().getString(R.string.mp_chat_no_remind_again_message);
                        menuItems.add(menuItem1);
                    }
                    return menuItems;
                }

                @Override
                public boolean doCustomMessageLongClickMenu(MessageMenuItem messageMenuItem, MessageVO messageVO) {
                    // Item 12 reads the original template id. A non-zero value opens the
                    // confirmation dialog; in every case the item counts as handled and returns
                    // true.
                    if (messageMenuItem.itemId == 12) {
                        Map extInfo = ((Message) messageVO.originMessage).getExtInfo();
                        if (extInfo != null) {
                            if (extInfo.containsKey(KEY_ORI_TEMPLATEID)) {
                                long templateId = ValueUtil.getLong(extInfo, KEY_ORI_TEMPLATEID, 0);
                                if (templateId != 0) {
                                    setMessageNoRemind(templateId);
                                }
                            }
                        }
                        return true;
                    } else if (messageMenuItem.itemId == 6) {
                        Message message = (Message) messageVO.originMessage;
                        List<Message> list = new ArrayList<>();
                        list.add(message);
                        if (message.getViewMap() != null) {
                            try {
                                if (message.getViewMap().containsKey("messageList")) {
                                    if (message.getViewMap().get("messageList") != null) {
                                        if (message.getViewMap().get("messageList") instanceof List) {
                                            List<Message> listMessage = (List) message.getViewMap().get("messageList");
                                            list.addAll(listMessage);
                                            // The top-level nested list is appended first, then
                                            // the recursion appends deeper levels. For example, A
                                            // holding [B, C], with B holding [D], yields the list
                                            // A, B, C, D.
                                            getAlldeleteMessageRecurse(listMessage, list);
                                            if (list.size() > 0) {
                                                GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mDataSource).getMessageService()
                                                        .deleteMessage(list, new DataCallback<List<Boolean>>() {

                                                    @Override
                                                    public void onComplete() {
                                                    }

                                                    @Override
                                                    public void onError(String errorCode, String errMsg, Object t) {
                                                        MessageLog.e("MessageMenuItemService", "MENU_DELETE_MESSAGE onError");
                                                    }

                                                    @Override
                                                    public void onData(List<Boolean> data) {
                                                        MessageLog.e("MessageMenuItemService", "MENU_DELETE_MESSAGE success");
                                                    }
                                                });
                                                ChatTBSUtil.ctrlClick("Message_Delete");
                                                return true;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                return false;
                            }
                        }
                    }
                    return false;
                }
            });
            showMessageContextMenu(messageVO, messageMenuItemBcService);
        }
    }

    /**
     * 递归获取 messageList 下的所有消息
     */
    private void getAlldeleteMessageRecurse(List<Message> listMessage, List<Message> list) {
        // Depth-first: for each message, its "messageList" is appended to the result and then
        // walked in turn. Each message must have a viewMap, and the value found must be a List of
        // Message.
        if (listMessage == null || listMessage.isEmpty()) {
            return;
        }
        for (int i = 0; i < listMessage.size(); i++) {
            Message message = listMessage.get(i);
            if (message.getViewMap().get("messageList") != null) {
                List<Message> tempList = (List) message.getViewMap().get("messageList");
                list.addAll(tempList);
                getAlldeleteMessageRecurse(tempList, list);
            }
        }
    }

    /**
     * Builds a confirmation dialog from the ask, confirm and cancel string resources; its
     * single-button callback runs doMessageNoRemind and then dismisses the dialog.
     */
    public void setMessageNoRemind(long templateId) {
        new TBMaterialDialog.Builder(mContext).b(R.string.no_remind_again_ask).d(R.string.mp_confirm)
                .a(TBButtonType.NORMAL).e(R.string.mp_cancel).b(TBButtonType.NORMAL)
                .a(new TBMaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(TBMaterialDialog dialog, DialogAction which) {
                        doMessageNoRemind(templateId);
                        dialog.dismiss();
                    }
                }).c().show();

    }

    /**
     * Does nothing when the activity is finishing. A non-null message goes on a second line under
     * the title, so ("设置成功", null) shows just the title. The dialog ignores outside touches, and
     * any error from show is caught and logged.
     */
    public void ShowResult(String title, @Nullable String message) {
        if (mContext != null && mContext.isFinishing()) {
            return;
        }
        if (message != null) {
            message = title + "\n" + message;
        } else {
            message = title;
        }
        TBMaterialDialog dialog = new TBMaterialDialog.Builder(mContext).a("提示").b(message).c("确定").a(TBButtonType.NORMAL).c();
        dialog.setCanceledOnTouchOutside(false);
        try {
            dialog.show();
        } catch (Throwable e) {
            MessageLog.e(TAG, e);
        }
    }

    /**
     * Sends a one-element id list, then reports through ShowResult: success shows a plain title,
     * failure shows the error code in the title and the message below.
     */
    private void doMessageNoRemind(long templateId) {
        List idList = new ArrayList();
        idList.add(templateId);
        new MessageNoRemindService(mIdentity, mDataSource).setMessageNoRemind(idList, new MessageNoRemindService.IMessageNoRemindCallback() {
            @Override
            public void onSuccess(List<Long> templateIdList) {
                ShowResult("设置成功", null);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                ShowResult("设置失败，请稍后再试：" + errorCode, errorMsg);
            }
        });
    }

    /**
     * Menu entries become list items index for index, so the selected position maps straight back
     * to the same MessageMenuItem, which is dispatched with this layer. Nothing is shown when the
     * activity is null or finishing.
     */
    private void showMessageContextMenu(MessageVO message, IMessageMenuItemService menuItemService) {
        final List<MessageMenuItem> menuItems = menuItemService.getMenuList(message);
        TBSimpleListItem[] items = new TBSimpleListItem[menuItems.size()];
        for (int i = 0; i < menuItems.size(); ++i) {
            items[i] = new TBSimpleListItem(menuItems.get(i).itemName, TBSimpleListItemType.NORMAL);
        }
        if (mContext != null && !mContext.isFinishing()) {
            new TBMaterialDialog.Builder(mContext).a(items).a(new TBMaterialDialog.ListCallback() {
                @Override
                public void onSelection(TBMaterialDialog materialDialog, View view, int i, TBSimpleListItem t) {
                    MessageMenuItem item = menuItems.get(i);
                    menuItemService.onMenuItemLongClick(item, message, OfficialFeedLayer.this);
                }
            }).d();
        }
    }

    /**
     * An empty targetUrl does nothing. Otherwise the URL is passed to Nav, and the transition is
     * overridden for BOTTOM, RIGHT or FADE; any other animation type keeps the default transition.
     */
    private void onSubPointClick(OfficialCompatSubPointDataObject subPointData) {
        if (!TextUtils.isEmpty(subPointData.targetUrl)) {
            Nav.a(mContext).b(subPointData.targetUrl);
            if (PageAnimationType.BOTTOM.getType().equals(subPointData.animationType)) {
                mContext.overridePendingTransition(R.anim.abc_slide_out_bottom, R.anim.abc_slide_out_top);
            } else if (PageAnimationType.RIGHT.getType().equals(subPointData.animationType)) {
                mContext.overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_right_out);
            } else if (PageAnimationType.FADE.getType().equals(subPointData.animationType)) {
                mContext.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
    }

    /**
     * Type 4 carries an ActivePart and type 3 a URL string under "MPMMLText"; other types are
     * ignored. The type must be present, since it is unboxed to int.
     */
    private void handleMessageSpanClickEvent(BubbleEvent<?> bubbleEvent) {
        int textType = (Integer) bubbleEvent.data.get("MPMMLTextType");
        // 4: ActiveSpan, 3: 模板链接
        if (textType == 4) {
            onClickSpanFromActive((MessageVO) bubbleEvent.data.get("MPMMLMessageVO"), (ActivePart) bubbleEvent.data.get("MPMMLText"));
        } else if (textType == 3) {
            onClickSpanFromTemplate((MessageVO) bubbleEvent.data.get("MPMMLMessageVO"), (String) bubbleEvent.data.get("MPMMLText"));
        }
    }

    /**
     * ActiveSpan click event
     */
    private void onClickSpanFromActive(MessageVO messageVO, ActivePart activePart) {
        // A "#"-prefixed URL is an in-app command; the only one handled contains "addFriend" and
        // applies to single-chat messages (entity type "U"). When no relation with the sender
        // exists, the click is tracked, the profile is loaded and an add-friend dialog is posted.
        // Other URLs are tracked under utKey or "ClickTips"; a sys_action takes priority over the
        // URL, and "sys_push_open" opens the notification permission screen.
        if (activePart == null || messageVO == null) {
            return;
        }
        Message message = (Message) messageVO.originMessage;
        if (activePart.url != null && activePart.url.startsWith("#")) {
            if (activePart.url.replace("#", "").contains("addFriend")) {
                //单聊消息特殊逻辑-点击后添加好友
                if ("U".equals(message.getConversationIdentifier().getEntityType())) {
                    TaoFriendServiceImpl taoFriendService = new TaoFriendServiceImpl(mIdentity);
                    final Target target = message.getConversationIdentifier().getTarget();
                    taoFriendService.queryRelations(Arrays.asList(target), FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new DataCallback<Result<List<Relation>>>() {
                        @Override
                        public void onData(Result<List<Relation>> result) {
                            // A null result, null data or an empty relation list all count as "not
                            // yet a friend"; any existing relation ends the flow silently.
                            if (result == null || result.getData() == null || result.getData().size() == 0) {
                                TBS.Page.ctrlClicked(CT.Button, "AddFriendFromMessage");
                                ProfileParam profileParam = new ProfileParam(target);
                                GlobalContainer.getInstance().get(ProfileService.class, mIdentity, mDataSource)
                                        .listProfile(Arrays.asList(profileParam), FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new DataCallback<Result<List<Profile>>>() {
                                            @Override
                                            public void onData(Result<List<Profile>> result) {
                                                if (result != null && result.getData() != null && result.getData().size() > 0) {
                                                    final Profile profile = result.getData().get(0);
                                                    // new Handler() binds to the looper of the thread
                                                    // running this callback, so the dialog is posted to
                                                    // that thread's queue.
                                                    new Handler().post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            FriendFromShareControlImp.instance()
                                                                    .showAddTaoFriendDialog("" + (String) profile.getExtInfo().get("userId"), profile.getDisplayName(), Login.getNick(), true);
                                                        }
                                                    });
                                                }
                                            }

                                            @Override
                                            public void onComplete() {

                                            }

                                            @Override
                                            public void onError(String errorCode, String errMsg, Object t) {

                                            }
                                        });
                            }
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(String errorCode, String errMsg, Object t) {

                        }
                    });
                }
            }
        } else {
            PageHandler pageHandler = new PageHelper(mContext);
            if (!TextUtils.isEmpty(activePart.utKey)) {
                TBS.Page.ctrlClicked(CT.Button, activePart.utKey);
            } else {
                TBS.Page.ctrlClicked(CT.Button, "ClickTips");
            }
            if (!TextUtils.isEmpty(activePart.sys_action)) {
                if (activePart.sys_action.equals("sys_push_open")) {
                    NotificationPermissionUtil.startNotifyPermission(mContext);
                }
            } else if (!TextUtils.isEmpty(activePart.url)) {
                pageHandler.open(new PageInfo(Uri.parse(activePart.url), null), "SystemMessagePresenter");
            }
        }
    }

    /**
     * Template Span click event
     */
    private void onClickSpanFromTemplate(MessageVO messageVO, String targetUrl) {
        // Tracks the click as "ClickTips" and opens the URL; a null URL or MessageVO does nothing.
        if (targetUrl == null || messageVO == null) {
            return;
        }
        PageHandler pageHandler = new PageHelper(mContext);
        TBS.Page.ctrlClicked(CT.Button, "ClickTips");
        pageHandler.open(new PageInfo(Uri.parse(targetUrl), null), "SystemMessagePresenter");
    }

    /**
     * The listener receives both NotifyEvents and BubbleEvents before this layer handles them;
     * passing null stops forwarding.
     */
    public void setOfficialListener(IOfficialListener officialListener) {
        this.mOfficialListener = officialListener;
    }

    /**
     * The first call builds an empty-state view, gives it a blank subtitle for notice accounts,
     * and adds it to mRootView after the flow, so it draws on top. Later calls only make it
     * visible.
     */
    private void showErrorView() {
        if (mErrorView == null) {
            if (mRootView != null) {
                if (mErrorView == null && mContext != null) {
                    mErrorView = new TBErrorView(mContext);
                }
                if (mErrorView != null) {
                    mErrorView = TBErrorViewBuilder.buildEmpty(mErrorView, MtopThrowable.buildMsgEmpty());
                    if (PageConfigManager.isNoticeOfficial(mBizType)) {
                        mErrorView.setSubTitle(" ");
                    }
                    mRootView.addView(mErrorView);
                }
            }
        } else {
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only hides an existing view; if no error view was ever built, nothing happens.
     */
    private void hidErrorView() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * Bus events arrive on the main thread and go through the same onReceive path as layer events,
     * so banner and subscribe events behave the same from either source.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotifyEvent notifyEvent) {
        if (notifyEvent == null) {
            return;
        }
        onReceive(notifyEvent);
    }

    /**
     * Runs only for accounts that are not service accounts. It looks up the conversation locally;
     * onData replaces mConversation when found, and onComplete sends a "menu_action" event with
     * the conversation code, the target id, the current account's user id, key, params and server
     * time.
     */
    private void sendMenuEvent(final String key, final String params) {
        if (!PageConfigManager.isServiceOfficial(mBizType)) { //只在非服务号中使用

            List<ConversationIdentifier> cvsIdentifiers = new ArrayList<>();
            ConversationIdentifier tempIdentifier;
            if (mFeedConversationIdentifier != null) {
                tempIdentifier = mFeedConversationIdentifier;
            } else {
                tempIdentifier = new ConversationIdentifier();
                tempIdentifier.setBizType(mBizType);
                tempIdentifier.setTarget(mTarget);
                tempIdentifier.setCvsType(mCvsType);
                tempIdentifier.setEntityType(mEntityType);
            }
            cvsIdentifiers.add(tempIdentifier);
            final ConversationIdentifier feedIdentifier = tempIdentifier;
            if (mConversationService == null) {
                return;
            }
            mConversationService.listConversationByTargets(cvsIdentifiers, FetchStrategy.FORCE_LOCAL, null, null, new DataCallback<Result<List<Conversation>>>() {
                @Override
                public void onData(Result<List<Conversation>> result) {
                    if (result == null) {
                        return;
                    }
                    List<Conversation> data = result.getData();
                    if (data == null || data.size() == 0) {
                        return;
                    }
                    mConversation = data.get(0);
                }

                @Override
                public void onComplete() {
                    // If the lookup finds nothing, the previously cached mConversation is used;
                    // with none cached, no event is sent.
                    if (null != mConversation) {
                        OfficialMenuEventTypeData data = new OfficialMenuEventTypeData();
                        data.code = mConversation.getConvCode().getCode();
                        data.toId = feedIdentifier.getTarget().getTargetId();
                        data.fromId = String.valueOf(AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier()).getUserId());
                        data.event = "menu_action";
                        data.key = key;
                        data.params = params;
                        data.time = AmpTimeStampManager.instance().getCurrentTimeStamp();
                        OfficialMenuEventHelper.sendOfficialMenuEvent(data);
                    }
                }

                @Override
                public void onError(String errorCode, String errMsg, Object t) {

                }
            });
        }
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    /**
     * Thin wrapper around MessageConvertProxy, built from the account for the given identity
     * together with the data source and entity type; both conversion directions delegate to it
     * unchanged.
     */
    public static class OfficialFeedMessageConvertProxy implements IMessageVOConverter {
        private IMessageVOConverter mMessageVOConvert;
        private String mIdentity;
        private String mDataSource;
        private String mEntityType;


        public OfficialFeedMessageConvertProxy(String identity, String dataSource, String entityType) {
            this.mIdentity = identity;
            this.mDataSource = dataSource;
            this.mEntityType = entityType;
            IAccount account = AccountContainer.getInstance().getAccount(mIdentity);
            this.mMessageVOConvert = new MessageConvertProxy(account, mIdentity, mDataSource, mEntityType);
        }

        @Override
        public List<MessageVO> convert(List<Message> messages) {
            return mMessageVOConvert.convert(messages);
        }

        @Override
        public Message convert(MessageVO messageVO) {
            return mMessageVOConvert.convert(messageVO);
        }
    }
}
