/*
 * Hosts the message-flow list for an official-account chat page and wires its rendering, clicks
 * and conversation bookkeeping. componentWillMount first reads page params and builds the root
 * views in initData. It then takes the conversation from the params or looks it up by target,
 * bizType and entity type, and only afterwards calls afterConversationReady. That step injects the
 * flow component, installs a message converter and a listener that picks each item's view name,
 * and attaches the flow view. mConversation and mConversationIdentifier are shared by
 * getChildProps, enter, leave and mark-read calls, and are read after the lookup has set them.
 * Bubble events from list items drive span clicks, card actions, sub-point navigation and a
 * long-press delete menu; unmount leaves the conversation and marks it read.
 */
package com.taobao.message.official;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.AccountUtils;
import com.taobao.message.account.IAccount;
import com.taobao.message.manager.FriendFromShareControlImp;
import com.taobao.message.bizfriend.temp.TempRelationServiceImpl;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.compat.data.TaoFriendServiceImpl;
import com.taobao.message.chat.component.messageflow.IMessageVOConverter;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.UiTraceMonitor;
import com.taobao.message.chat.component.messageflow.base.IGetItemNameListener;
import com.taobao.message.chat.component.messageflow.convert.MessageViewConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.menuitem.IMessageMenuItemService;
import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuItem;
import com.taobao.message.chat.component.messageflow.view.extend.MessageViewSwitch;
import com.taobao.message.chat.component.messageflow.view.extend.custom.anycustom.CustomMsgHandler;
import com.taobao.message.chat.component.messageflow.view.extend.custom.lastviewhint.LastViewHint;
import com.taobao.message.ui.messageflow.view.extend.official.compat.OfficialCompatCardContent;
import com.taobao.message.ui.messageflow.view.extend.official.compat.OfficialCompatSubPointDataObject;
import com.taobao.message.ui.messageflow.view.extend.official.compat.PageAnimationType;
import com.taobao.message.chat.component.pluginpanel.MPMessageMoreOptionsItem;
import com.taobao.message.notification.system.MsgNotifyManager;
import com.taobao.message.chat.page.chat.PageConfigManager;
import com.taobao.message.chat.track.ChatTBSUtil;
import com.taobao.message.chat.track.TraceUtils;
import com.taobao.message.chat.util.DegradeUtil;
import com.taobao.message.container.annotation.annotaion.Component;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.Event;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.layer.BaseLayer;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.container.common.layer.ICallback;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.container.common.model.Action;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.common.model.Style;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.message.newmsgbody.ActivePart;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.eventbus.Subscribe;
import com.taobao.message.kit.eventbus.ThreadMode;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.CurrentUserInfoUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.util.EventBusHelper;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.launcher.init.sync.recovery.AccsSyncDowngradeRecovery;
import com.taobao.message.official.biz.ImRemoteBusiness;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.task.SimpleTaskDataTemplate;
import com.taobao.message.uikit.other.PageHandler;
import com.taobao.message.uikit.other.PageHelper;
import com.taobao.message.uikit.other.PageInfo;
import com.taobao.message.util.ActivityLeakSolution;
import com.taobao.message.util.NotificationPermissionUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationUpdateWithCCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BaseProfile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.orange.OrangeConfig;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItem;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItemType;
import com.taobao.uikit.extend.component.unify.TBButtonType;
import com.taobao.unit.center.templatesync.ITemplateSyncService;
import com.taobao.message.uibiz.service.unitcenter.IUnitCenterService;
import com.taobao.message.uibiz.service.unitcenter.UnitCenterOfficialLayoutConvertService;
import com.taobao.message.uibiz.service.unitcenter.model.UnitCenterParams;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@ExportComponent(name = OfficialFeedLayer.NAME, preload = true)
public class OfficialFeedLayer extends BaseLayer {
    /**
     * getName returns this same constant, so the export key and the runtime layer name always
     * match.
     */
    public static final String NAME = "layer.message.official.feed";
    private static final String TAG = "OfficialFeedLayer";

    /**
     * Handled in onReceive, where event.object is cast to boolean; true makes the message wrapper
     * visible again.
     */
    public static final String NOTIFY_EVENT_SUBSCRIBE = "component.official.subscribe";
    public static final String NOTIFY_EVENT_MENU_ALPHA = "component.official.menu.alpha";
    public static final String NOTIFY_EVENT_SHOW_BOTTOM_MENU = "component.official.show.bottom.menu";
    public static final String NOTIFY_EVENT_SHOW_BOTTOM_MENU_NO_ANIM = "component.official.show.bottom.menu.noanimation";
    public static final String NOTIFY_EVENT_NILE_OFFICIAL_DATA = "event.nile.official.data";
    public static final String NOTIFY_EVENT_NILE_OFFICIAL_NODATA = "event.nile.official.nodata";
    /**
     * Created in initData and returned by getUIView, so it is null until componentWillMount has
     * run.
     */
    private FrameLayout mRootView;

    /**
     * Filled by the generated binder during injection in createComponent and null before that.
     * assembleComponent, initViews and the item-name listener run only after the injection has
     * emitted.
     */
    @Component(id = "DefaultFeedComponent")
    public MessageFlowContract.IMessageFlow mMessageFlow;

    /**
     * Compared with the Uri path in processAction; it is the only card action path this layer
     * handles.
     */
    private final static String ACTION_CREATE_CVS = "createCvs";
    /**
     * Ext key read by long-press menu item 12 to find the template that setMessageNoRemind
     * silences.
     */
    private final static String KEY_ORI_TEMPLATEID = "oriTemplateId";

    /**
     * Collects the lifecycle, header, injection and no-remind subscriptions. It is disposed at the
     * end of componentWillUnmount, after the data facade check.
     */
    CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * The page activity taken from the runtime context in initData. Views, dialogs, navigation and
     * transition animations all use it.
     */
    Activity mContext;
    /**
     * Raw target id from the page params. It is also the key passed to the unit-center service and
     * the msgtypeid argument of the header click trace.
     */
    String mTargetId;
    private String mTargetType;
    private Target mTarget;
    private String mDataSource;
    private String mIdentity;
    private String mEntityType;
    /**
     * Read with Bundle.getInt, so a missing bizType becomes 0, which monitorAccounTypeAndBizType
     * counts.
     */
    private int mBizType;
    /**
     * Defaults to true from the params. When false, initViews hides the wrapper; a
     * NOTIFY_EVENT_SUBSCRIBE event with true shows it again.
     */
    private boolean mIsSubScribe;
    private boolean mIsShowChat;
    private LinearLayout mMessageWrapperLayout;
    /**
     * Optional view placed in the wrapper next to the flow. It is stored even before the wrapper
     * exists and added once updateFooterView can run.
     */
    private View mFooterView;
    /**
     * Fetched in initViews and read by the item-name listener for every message it names.
     */
    private ITemplateSyncService mTemplateSyncService;
    private IUnitCenterService mUnitCenterService;
    /**
     * Comes from the page params or from the first lookup result. It stays null when neither gives
     * one, and the enter, mark-read and leave calls then skip their ccode-based work.
     */
    private Conversation mConversation;
    /**
     * Either copied from mConversation or rebuilt from target, bizType and entity type.
     * getChildProps prefers it over the raw params.
     */
    private ConversationIdentifier mConversationIdentifier;

    /**
     * Created lazily on the first long press and reused for later ones.
     */
    private IMessageMenuItemService messageMenuItemBcService;


    /**
     * Runs exactly once per mount: either straight from componentWillMount or from the lookup's
     * onComplete. The component is therefore always created after the conversation fields have
     * their final values.
     */
    private void afterConversationReady() {
        // mConversation may be null here when the lookup path in componentWillMount found no
        // conversation. The identifier is then rebuilt from the page params.
        if (mConversation == null || mConversation.getConversationIdentifier() == null) {
            mConversationIdentifier = new ConversationIdentifier(mTarget,
                    String.valueOf(mBizType), mEntityType);
        }
        // Every bizType gets the flow component. Service-official types also enter the
        // conversation and mark it read two seconds later.
        if (PageConfigManager.isServiceOfficial(mBizType)) {
            createComponent();
            enterConversation();
            delayMarkConversationReaded();
        } else {
            createComponent();
        }
        // Runs on a background task and returns at once when no conversation or conversation code
        // is known.
        recordEnterConversationTime(mConversation);
    }

    /**
     * Called by setFooterView before the field is replaced. Without it, the previous footer view
     * would stay attached next to the new one.
     */
    private void clearOldFooterView(){
        if(null != mMessageWrapperLayout && null != mFooterView){
            mMessageWrapperLayout.removeView(mFooterView);
        }
    }

    /**
     * Each InjectResult both configures the flow and attaches its view. The converter and name
     * listener are set only when the injected flow is a MessageFlowComponent, while
     * assembleComponent and initViews run for any flow. Injection errors are only logged.
     */
    private void createComponent() {
        mDisposable.add(InjectHelper.inject(OfficialFeedLayer.this, getRuntimeContext()).subscribe(new Consumer<InjectResult>() {
            @Override
            public void accept(InjectResult result) throws Exception {
                if(mMessageFlow instanceof MessageFlowComponent){
                    IAccount account = AccountContainer.getInstance().getAccount(mIdentity);
                    //备份MessageConverter
                    IMessageVOConverter converter = new MessageViewConverter(account,OfficialFeedLayer.this.getRuntimeContext().getIdentifier(),mDataSource, mConversationIdentifier);;
                    // When the old message view path is active, a proxy converter is created by
                    // reflection and initialised with the same four arguments.
                    if(!MessageViewSwitch.isNew()){
                        try{
                            Class clazz = Class.forName("com.taobao.message.ui.chat.MessageConvertProxy");
                            Method method =clazz.getDeclaredMethod("init", IAccount.class,String.class,String.class,ConversationIdentifier.class);
                            converter = (IMessageVOConverter)clazz.newInstance();
                            method.invoke(converter,account, OfficialFeedLayer.this.getRuntimeContext().getIdentifier(),mDataSource, mConversationIdentifier);
                        }catch (Throwable e){
                            MessageLog.e(TAG, e.toString());
                        }
                    }
                    ((MessageFlowComponent)mMessageFlow).setMessageVOConverter(converter);
                    ((MessageFlowComponent)mMessageFlow).setItemNameListener(new IGetItemNameListener() {
                        @Override
                        public String getItemName(MessageVO messageVO) {
                            if(messageVO.content != null && messageVO.content instanceof LastViewHint){
                                return CustomMsgHandler.getItemName(messageVO, ((LastViewHint)messageVO.content).getCustomMsgExtType());
                            }
                            Message message = (Message)messageVO.originMessage;
                            /**
                             * 当消息有tag且有tagValue时不显示时间戳
                             */
                            Map<String, Object> ext = message.getExt();
                            // Both values are compared as strings. For example, ext {tag:
                            // "POSITION", tagValue: "0"} turns off time merging for that item,
                            // while a numeric 0 for tagValue fails the equals check and leaves it
                            // unchanged.
                            if (ext.containsKey("tag") && "POSITION".equals(String.valueOf(ext.get("tag"))) && ext.containsKey("tagValue") && "0".equals(ext.get("tagValue")))
                            {
                                messageVO.needMergeTimeInterval = false;
                            }
                            // The template is looked up by message type and passed on as-is, even
                            // when none is found.
                            String layout  = mTemplateSyncService.getTemplateData(messageVO.msgType);
                            UnitCenterParams params = new UnitCenterParams();
                            params.key = mTargetId;
                            params.msgData = message;
                            // The unit-center service receives the message in two forms: the
                            // object itself and its original data as fastjson text.
                            params.jsonMsgData = JSON.toJSONString(message.getOriginalData());
                            params.templateData = layout;
                            params.convertService = UnitCenterOfficialLayoutConvertService.getInstance();
                            String ret = mUnitCenterService.onUnitCenterName(params);
                            if(!TextUtils.isEmpty(ret)){
                                // Templates that need no head get headType 0 and no bubble, so the
                                // card is drawn without an avatar frame.
                                if(!UnitCenterOfficialLayoutConvertService.getInstance().isNeedHead(ret)){
                                    messageVO.headType = 0;
                                    messageVO.needBubble = false;
                                }
                                UiTraceMonitor.getInstance().trace("OfficialFeedLayer getItemName() layout="+layout+",name="+ret,messageVO);
                                return ret;
                            }
                            // Degrade path: tracing is switched on before the trace call so that
                            // this fallback is recorded. The fixed degrade name still lets the
                            // item render.
                            UiTraceMonitor.getInstance().setOpen(true);
                            DegradeUtil.logDegrade(messageVO, "OfficialFeedLayergetChildProps");
                            UiTraceMonitor.getInstance().trace("OfficialFeedLayer 消息被降级 getItemName() layout="+layout+",name="+ret,messageVO);
                            UiTraceMonitor.getInstance().monitorDegrade();
                            return "component.message.flowItem.degrade";
                        }
                    });
                }
                assembleComponent(mMessageFlow);
                initViews();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MessageLog.e(TAG, throwable.toString());
            }
        }));
    }

    /**
     * Opens a temporary chat for a card action. An empty type or targetId stops here, while an
     * empty name is only logged and creation continues. defaultEdit is accepted but not used
     * below.
     */
    private void createCvs(String type, String targetId, String name,String defaultEdit,@Nullable String extInfoStr) {
        //默认处理
        if (TextUtils.isEmpty(type)) {
            LocalLog.d(TAG, "createTempConversation check params error. not find type.");
            return;
        }
        if (TextUtils.isEmpty(targetId)) {
            LocalLog.d(TAG, "createTempConversation check params error. not find targetId");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            LocalLog.d(TAG, "createTempConversation check params error. not find name");
        }

        // Null gives an empty map. Malformed JSON throws out of this method, and processAction's
        // catch logs it.
        final Map<String, String> paramMap = praseStringMap(extInfoStr);
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "paramMap: ", paramMap);
        }
        // The built-in type to bizType entries come first, so the remote config can override them
        // or add new ones.
        final Map<String, String> bizTypeMapping = new HashMap<>();
        bizTypeMapping.put("wdj", "10003");//问大家
        bizTypeMapping.put("share", "10004");//分享闲聊
        bizTypeMapping.put("daifu", "10008");//帮抢代付会话
        // Fetched from remote config at click time, with an empty default that keeps only the
        // built-in entries.
        final String config = OrangeConfig.getInstance().getConfig(
                "mpm_business_switch",
                "messageActionMapping",
                "");
        if(!TextUtils.isEmpty(config)) {
            try {
                JSONObject jsonObject = JSON.parseObject(config);
                // Only string values are copied. For example, {"share":"20001","x":5} remaps share
                // to 20001 and ignores x. A parse error leaves the mapping as it was before the
                // loop.
                for(Map.Entry<String, Object> obj : jsonObject.entrySet()) {
                    if (obj.getValue() instanceof String) {
                        bizTypeMapping.put(obj.getKey(), (String) obj.getValue());
                    }
                }
            }catch (Throwable e) {
                MessageLog.e(TAG, "json parse error.");
            }
        }
        // A type with no mapping ends the action silently, with no log and no toast.
        final String bizType = bizTypeMapping.get(type);
        if (bizType == null) {
            return;
        }

        TempRelationServiceImpl tempRelationService = new TempRelationServiceImpl(
                getRuntimeContext().getIdentifier(), "im_cc");
        // Target type "3" is fixed here and is repeated as targetType in the chat URL opened on
        // completion.
        Target target = Target.obtain("3", targetId);

        tempRelationService.createRelation(target, bizType, name, new DataCallback<Relation>() {
            @Override
            public void onData(Relation relation) {

            }

            @Override
            public void onComplete() {
                // The chat page is opened from onComplete, not onData, so navigation follows the
                // service's completion signal. The mapped bizType is passed along with the target.
                String url = "http://tb.cn/n/im/dynamic/chat.html?targetType=3&targetId=" + targetId + "&bizType=" + bizType;
                Nav.a(Env.getApplication()).b(url);
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                // Posting to the main looper keeps the toast on the UI thread, whichever thread
                // reports the error.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Env.getApplication(),
                                "抱歉,创建会话失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }



    /**
     * Passes false so the read mark keeps the offset time unchanged. The two-second delay lets the
     * user stay on the page first.
     */
    private void delayMarkConversationReaded(){
        UIHandler.postDelayed(new BaseRunnable() {
            @Override
            public void execute() {
                markConversationReaded(false);
            }
        }, 2000);
    }


    /**
     * Runs off the UI thread. The notification id is the identifier's hashCode, and
     * afterConversationReady has already set the identifier before this is called.
     */
    private void enterConversation() {
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                MsgNotifyManager.getInstance().cancelNotify(mConversationIdentifier.hashCode());
                IConversationServiceFacade convService = MsgSdkAPI.getInstance().getDataService(mIdentity, mDataSource).getConversationService();
                // Entering needs the conversation code, so without a looked-up conversation only
                // the notification is cancelled.
                if (convService != null && mConversation != null) {
                    Map<String, Object> extDataMap = new HashMap<>();
                    convService.enterConversationByCcode(mConversation.getConversationCode(), extDataMap, null);
                }
            }
        });
    }


    /**
     * Depth-first collection of nested messages into deleteMessageList; the caller has already
     * added the top list. For example, if B holds [C] and C holds nothing, calling this with [B]
     * adds C and then recurses into [C], which adds nothing. An empty or null list ends the
     * recursion.
     */
    private void getAlldeleteMessageRecurse(List<Message> messageList, List<Message> deleteMessageList) {
        // messageList不能为空
        if (null == messageList || messageList.isEmpty()){
            return ;
        }

        Message deleteMessage = null;
        for (int index = 0; index < messageList.size(); index++) {
            deleteMessage = messageList.get(index);
            if (null != deleteMessage.getViewMap().get("messageList")){
                List<Message> childMessageList = (List<Message>) deleteMessage.getViewMap().get("messageList");
                deleteMessageList.addAll(childMessageList);
                getAlldeleteMessageRecurse(childMessageList, deleteMessageList);
            }
        }

        return ;
    }


    // 根据Ccode，解析UserId
    private String getUserInfoFromCcode(String ccode) {
        // Returns the fifth underscore-separated part. For example, "a_b_c_d_e_f" gives "e", and a
        // code with fewer than five parts gives null.
        String[] userInfos = ccode.split("_");
        if (userInfos.length >= 5){
            return userInfos[4];
        }
        return null;
    }

    @Deprecated
    private void handleMessageLongClickEvent(MessageVO messageVO) {
        // Only the imba data source gets the menu. For other sources nothing is shown, yet
        // handleEvent still reports the press as handled.
        if ("imba".equals(mDataSource)) {
            ChatTBSUtil.ctrlClick("Message_LongPress");
            if (messageMenuItemBcService == null) {
                // Offers a single item, delete with id 6. The click handler also has a branch for
                // id 12.
                messageMenuItemBcService = new IMessageMenuItemService() {
                    @Override
                    public List<MessageMenuItem> getMenuList(MessageVO vo) {
                        List<MessageMenuItem> list = new ArrayList<>();
                        MessageMenuItem deleteMenu = new MessageMenuItem();
                        deleteMenu.itemId = 6;
                        deleteMenu.itemName ="删除";
                        list.add(deleteMenu);
                        return list;
                    }

                    @Override
                    public void onMenuItemLongClick(MessageMenuItem menuItem, MessageVO messageVO, AbsComponent component) {
                        // Id 12 reads the original template id from ext. A missing key or a value
                        // of 0 does nothing; any other value opens the no-remind confirmation.
                        if (menuItem.itemId == 12) {
                            Map<String,Object> ext = ((Message)messageVO.originMessage).getExt();
                            if(null != ext) {
                                if(ext.containsKey(KEY_ORI_TEMPLATEID)) {
                                    long templateId = ValueUtil.getLong(ext,KEY_ORI_TEMPLATEID,0) ;
                                    if (templateId != 0) {
                                        setMessageNoRemind(templateId);
                                    }
                                }
                            }
                            return;
                        }
                        // Stays false unless a batch delete was sent. The single delete below then
                        // runs instead, and only that path dispatches the menuDelete bubble event.
                        boolean isDeleteBatchMessage =false;
                        if (menuItem.itemId == 6) {
                            Message message = (Message) messageVO.originMessage;
                            List<Message> deleteMsgList = new ArrayList<>();
                            deleteMsgList.add(message);
                            if (null != message.getViewMap()) {
                                try{
                                    // A message that carries a messageList in its view map is
                                    // deleted together with every nested child in a single call.
                                    if(message.getViewMap().containsKey("messageList") && message.getViewMap().get("messageList") != null && message.getViewMap().get("messageList") instanceof List){
                                        List<Message> messageList = (List<Message>) message.getViewMap().get("messageList");
                                        deleteMsgList.addAll(messageList);
                                        //处理messageList里包含messageList的情况
                                        getAlldeleteMessageRecurse(messageList, deleteMsgList);
                                        if (deleteMsgList.size() >0){
                                            MsgSdkAPI.getInstance().getDataService(mIdentity, mDataSource).getMessageService().deleteMessage(
                                                    deleteMsgList,
                                                    null,
                                                    new DataCallback<Map<MsgCode, Boolean>>() {
                                                        @Override
                                                        public void onError(String code, String info, Object data) {
                                                            MessageLog.e("MessageMenuItemService", "MENU_DELETE_MESSAGE onError");
                                                        }

                                                        @Override
                                                        public void onData(Map<MsgCode, Boolean> data) {
                                                            MessageLog.e("MessageMenuItemService", "MENU_DELETE_MESSAGE success");
                                                        }

                                                        @Override
                                                        public void onComplete() {

                                                        }
                                                    });
                                            ChatTBSUtil.ctrlClick("Message_Delete");
                                            isDeleteBatchMessage = true;
                                        }

                                    }
                                }catch (Exception ex){

                                }
                            }

                        }

                        if (!isDeleteBatchMessage){
                            Message message = (Message) messageVO.originMessage;
                            // The single delete resolves the message service through
                            // GlobalContainer for the same identity and data source.
                            GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentity, mDataSource).getMessageService().deleteMessage(
                                    Collections.singletonList(message),
                                    null,
                                    new DataCallback<Map<MsgCode, Boolean>>() {
                                        @Override
                                        public void onError(String code, String info, Object data) {
                                            MessageLog.e("MessageMenuItemService", "MENU_DELETE_MESSAGE onError");
                                        }

                                        @Override
                                        public void onData(Map<MsgCode, Boolean> data) {
                                            MessageLog.e("MessageMenuItemService", "MENU_DELETE_MESSAGE success");
                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });

                            // Tells parent layers that a message was removed through the menu.
                            OfficialFeedLayer.this.dispatch(new BubbleEvent<Map<String, Object>>("event.message.chat.menuDelete"));
                        }
                    }

                    @Override
                    public List<MPMessageMoreOptionsItem> getMoreOptionsMenuList() {
                        // This menu has no extra options list; it returns null.
                        return null;
                    }

                    @Override
                    public void setMessageForwardMenuItemListener(Object forwardListener) {

                    }

                    @Override
                    public void setMessageTimeMenuItemListener(Object forwardListener) {

                    }
                };
            }

            showMessageContextMenu(messageVO, messageMenuItemBcService);
        }
    }

    /**
     * MPMMLTextType selects the payload: 4 carries an ActivePart and 3 a template link string. Any
     * other type is ignored.
     */
    private void handleMessageSpanClickEvent(BubbleEvent<?> event) {
        int type = (int) event.data.get("MPMMLTextType");

        if (type == 4) {
            MessageVO messageVo = (MessageVO) event.data.get("MPMMLMessageVO");
            ActivePart messageElementValue = (ActivePart) event.data.get("MPMMLText");
            onClickSpanFromActive(messageVo, messageElementValue);
        } else if (type == 3) {
            MessageVO messageVo = (MessageVO) event.data.get("MPMMLMessageVO");
            String messageElementValue = (String) event.data.get("MPMMLText");
            onClickSpanFromTemplate(messageVo, messageElementValue);
        }
    }

    /**
     * Builds the views before reading params. The page lifecycle, the header setup and the first
     * user-info record are all started from here.
     */
    private void initData() {
        mContext = getRuntimeContext().getContext();
        mRootView = new FrameLayout(mContext);

        mMessageWrapperLayout = new LinearLayout(mContext);
        mMessageWrapperLayout.setOrientation(LinearLayout.VERTICAL);
        // -1 is MATCH_PARENT for both width and height.
        mRootView.addView(mMessageWrapperLayout,-1,-1);
        // Attaches a footer that was set before the wrapper existed; setFooterView could only
        // store it then.
        updateFooterView();

        Bundle bundle = getRuntimeContext().getParam();
        mTargetId = bundle.getString("targetId");
        mTargetType = bundle.getString("targetType");
        mDataSource = bundle.getString("datasourceType");
        mBizType = bundle.getInt("bizType");
        // mTarget is built from type and id here, before the remaining params are read. Every
        // later identifier rebuild uses it.
        mTarget = Target.obtain(mTargetType, mTargetId);
        monitorAccounTypeAndBizType();
        mIdentity = bundle.getString("identifier");
        mEntityType = bundle.getString("entityType");
        mIsSubScribe = bundle.getBoolean("isSubScribe",true);
        mIsShowChat = bundle.getBoolean("isShowChat",false);
        // Destroy clears an input-method leak tied to the activity. Resume retries sync recovery
        // and re-records the current user once props exist. Stop clears the current-user record.
        mDisposable.add(getRuntimeContext().getPageLifecycle().subscribe(new Consumer<PageLifecycle>() {
            @Override
            public void accept(PageLifecycle pageLifecycle) throws Exception {
                if (pageLifecycle.equals(PageLifecycle.PAGE_DESTORY)) {
                    ActivityLeakSolution.fixAdapterInputMethodManagerLeak(mContext);
                } else if(pageLifecycle.equals(PageLifecycle.PAGE_RESUME)) {
                    AccsSyncDowngradeRecovery.getInstance().recovery(mIdentity);
                    if(mTarget != null && mProps != null) {
                        recordUserInfo(mTarget.getTargetId(),mTarget.getTargetType());
                    }
                }  else if(pageLifecycle.equals(PageLifecycle.PAGE_STOP)) {
                    CurrentUserInfoUtil.exit();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LocalLog.e(TAG, throwable.toString());
            }
        }));

        // A conversation passed in the params lets componentWillMount skip the lookup and go
        // straight to afterConversationReady.
        Serializable serializable = getRuntimeContext().getParam().getSerializable("conversation");
        if (serializable instanceof Conversation) {
            mConversation = ((Conversation) serializable);
            mConversationIdentifier = mConversation.getConversationIdentifier();
        }

        // The header is customised only when this layer has no parent and the page received a
        // profile. The profile is read again inside the callback.
        if (getParent() == null
            && getRuntimeContext().getParam().containsKey("profile")) {
            mDisposable.add(LayerTransactor.createRemoteTransactor("layer.key.base.common", getRuntimeContext().getLayerManager())
                    .subscribe(new Consumer<LayerTransactor>() {
                        @Override
                        public void accept(LayerTransactor layerTransactor) throws Exception {
                            Profile p = (Profile) (getRuntimeContext().getParam().getSerializable("profile"));
                            HeaderContract.Interface interface1 = layerTransactor.getRemoteInterface(HeaderContract.Interface.class);
                            if (null != interface1&&null!=p) {
                                // The title is a rich-text array: an optional 48×48 round logo
                                // from the profile's ext, then the display name with two leading
                                // spaces.
                                JSONArray jsonArray = new JSONArray();
                                if (null != p.getExtInfo() && p.getExtInfo().containsKey("logo")) {
                                    DynamicViewVO logoImage = new DynamicViewVO();
                                    logoImage.attr = new Attr();
                                    logoImage.attr.viewType = "webImage";
                                    logoImage.attr.viewValue = (String) (p.getExtInfo().get("logo"));
                                    logoImage.style = new Style();
                                    logoImage.style.height = 48;
                                    logoImage.style.width = 48;
                                    logoImage.style.cornerRadius = 90;
                                    jsonArray.add(logoImage);
                                }

                                DynamicViewVO title = new DynamicViewVO();
                                title.attr = new Attr();
                                title.attr.viewType = "text";
                                title.attr.viewValue = "  "+p.getDisplayName();
                                title.style = new Style();
                                title.style.fontSize = 34;
                                jsonArray.add(title);

                                DynamicViewVO richText = new DynamicViewVO();
                                richText.attr = new Attr();
                                richText.attr.viewType = "richtext";
                                richText.attr.viewValue = jsonArray.toJSONString();
                                interface1.setTitle(richText);

                                DynamicViewVO setting = new DynamicViewVO();
                                setting.attr = new Attr();
                                setting.attr.viewType = "iconfont";
                                setting.attr.viewValue = "settings_light";
                                setting.action = new Action();
                                setting.action.actionType = "link";
                                // Env type 0 picks one host segment and any other type picks the
                                // other. The ${...} placeholders stay as literal text in the link,
                                // and only the encoded display name is appended.
                                String env = Env.getType() == 0 ? "m": "wapa";
                                setting.action.actionValue = "https://market." + env + ".taobao.com/app/mpds/Container/pages/msg_imba_index_settings?wh_weex=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}";
                                setting.action.actionValue += "&displayName=" + URLEncoder.encode(p.getDisplayName());

                                setting.style = new Style();
                                setting.style.fontSize = 48;
                                interface1.setMoreItem(setting);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            MessageLog.e(TAG, throwable.toString());
                        }
                    }));
        }

        // Records the user at mount; the resume handler repeats this later.
        if(null != mTarget){
            recordUserInfo(mTarget.getTargetId(), mTarget.getTargetType());
        }
    }

    private void initViews() {
        // Zero height with weight 1 makes the flow take whatever height the wrapper has left.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F);
        mMessageWrapperLayout.addView(mMessageFlow.getUIView(), params);
        mMessageFlow.showMessageFlowTopDivider(false);
        mMessageFlow.setVerticalScrollBarEnabled(false);
        // These services are fetched after the name listener has been installed in the same
        // callback. The listener reads them whenever it names an item.
        mTemplateSyncService = DelayInitContainer.getInstance().get(ITemplateSyncService.class);
        mUnitCenterService = DelayInitContainer.getInstance().get(IUnitCenterService.class);
        // Unsubscribed pages keep the flow hidden until a subscribe notify event arrives.
        if(!mIsSubScribe){
            mMessageWrapperLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the identifier from the page params when none was set. It then updates a template
     * task on each conversation found for it and leaves by ccode only when a conversation was
     * resolved.
     */
    private void leaveConversation() {
        IConversationServiceFacade convService = MsgSdkAPI.getInstance().getDataService(mIdentity, mDataSource).getConversationService();
                ConversationIdentifier cc = mConversationIdentifier;
        if (null == cc) {
            cc = new ConversationIdentifier(mTarget, String.valueOf(mBizType), mEntityType);
        }
        if(convService != null){
            convService.listConversationByIdentifiers(Collections.singletonList(cc), null, new DataCallback<List<Conversation>>() {
                @Override
                public void onComplete() {

                }

                @Override
                public void onData(List<Conversation> conversations) {
                    if (conversations != null) {
                        for (Conversation conv : conversations) {
                            // Each matching conversation code gets a custom template update with
                            // type 10003 and an empty SimpleTaskDataTemplate.
                            TreeOpFacade.identifier(mIdentity).customUpdateTemplateTask(conv.getConversationCode(), 10003, new SimpleTaskDataTemplate());
                        }
                    }
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {

                }
            });

            if (null != mConversation) {
                convService.leaveConversationByCcode(mConversation.getConversationCode(), null, null);
            }
        }
    }

    /**
     * @param isLeave
     * true:离开会话页面；false:停留在会话页面
     */
    private void markConversationReaded(boolean isLeave) {
        // Leaving marks read with an empty ext. Staying adds markReadUpdateOffsetTime=false, so
        // only the read state changes. Without a service or a conversation nothing happens.
        IConversationServiceFacade convService = MsgSdkAPI.getInstance().getDataService(mIdentity, mDataSource).getConversationService();
        if (null != convService && null != mConversation) {
            if(isLeave) {
                Map<String, Object> extDataMap = new HashMap<>();
                convService.markConversationReadedByCcodes(Collections.singletonList(mConversation.getConversationCode()), extDataMap, null);
            }else {
                Map<String, Object> extDataMap = new HashMap<>();
                extDataMap.put("markReadUpdateOffsetTime",false);
                convService.markConversationReadedByCcodes(Collections.singletonList(mConversation.getConversationCode()), extDataMap, null);
            }
        }
    }

    private void monitorAccounTypeAndBizType() {
        MessageLog.e(TAG, "initData() bizType = ", mBizType);
        // 0 is also what Bundle.getInt gives for a missing bizType, so pages without one are
        // counted here.
        if (mBizType == 0 || mBizType == -1) {
            //统计accountType集bizType
            MsgMonitor.commitCount("ModuleAccount", "accountType_bizType", 1);
        }
    }

    /**
     * A url starting with "#" is an in-page action. Every "#" is removed, so "#addFriend" becomes
     * "addFriend", and any name containing addFriend triggers the friend flow. Other urls are
     * traced and opened, unless a sys_action is present.
     */
    private void onClickSpanFromActive(final MessageVO messageVO, ActivePart messageElementValue) {
        if (null == messageElementValue || null == messageVO) {
            return;
        }
        final Message msg = (Message) messageVO.originMessage;
        if (messageElementValue.url != null && messageElementValue.url.startsWith("#")) {
            String actionName = messageElementValue.url.replace("#", "");
            if (actionName.contains("addFriend")) {
                // The friend prompt is only for user conversations (entity type "U") with no
                // existing relation. It needs the profile first for the user id and display name.
                if ("U".equals(mConversation.getConversationIdentifier().getEntityType())) {
                    TaoFriendServiceImpl friendService = new TaoFriendServiceImpl(mIdentity);
                    final Target target = mConversation.getConversationIdentifier().getTarget();
                    friendService.queryRelations(Collections.singletonList(target), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Relation>>() {
                        @Override
                        public void onData(List<Relation> data) {
                            if (data == null || data.size() == 0) {
                                TBS.Page.ctrlClicked(CT.Button, "AddFriendFromMessage");
                                ProfileParam profileParam = new ProfileParam(target);
                                MsgSdkAPI.getInstance().getDataService(mIdentity, mDataSource).getProfileService().listProfile(Collections.singletonList(profileParam), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Profile>>() {
                                            @Override
                                            public void onData(List<Profile> data) {
                                                if (data != null && data.size() > 0) {
                                                    final Profile profile = data.get(0);
                                                    // The dialog is posted to a Handler created in the
                                                    // profile callback, so it runs on that callback
                                                    // thread's looper.
                                                    new Handler().post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            FriendFromShareControlImp.instance().showAddTaoFriendDialog("" + (String) profile.getExtInfo().get("userId"),
                                                                    profile.getDisplayName(),
                                                                    AccountUtils.getNick(mIdentity),
                                                                    true);
                                                        }
                                                    });
                                                }
                                            }

                                            @Override
                                            public void onComplete() {
                                            }

                                            @Override
                                            public void onError(String errorCode, String errorMsg, Object data) {

                                            }
                                        }
                                );
                            }

                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object data) {

                        }
                    });
                }
            }
        } else {
            PageHandler pageHandler = GlobalContainer.getInstance().get(PageHandler.class);
            // The trace uses the part's utKey, or ClickTips when the key is empty.
            if(!TextUtils.isEmpty(messageElementValue.utKey)){
                TBS.Page.ctrlClicked(CT.Button,messageElementValue.utKey);
            }else{
                TBS.Page.ctrlClicked(CT.Button,"ClickTips");
            }
            // A non-empty sys_action replaces url opening. Only sys_push_open does anything: it
            // opens the notification permission screen.
            if(!TextUtils.isEmpty(messageElementValue.sys_action)) {
                if(messageElementValue.sys_action.equals("sys_push_open")){
                    NotificationPermissionUtil.startNotifyPermission(mContext);
                }
            }else {
            if(null != pageHandler && !TextUtils.isEmpty(messageElementValue.url)){
                pageHandler.open(new PageInfo(Uri.parse(messageElementValue.url),null),"SystemMessagePresenter");
            }
            }
        }
    }

    /**
     * The template value is treated as a URI and opened by the global PageHandler after a
     * ClickTips trace. Null value or message does nothing.
     */
    private void onClickSpanFromTemplate(MessageVO messageVO, String value) {
        String actionStr = value;
        if (null == actionStr||null==messageVO) {
            return;
        }
        PageHandler pageHandler = GlobalContainer.getInstance().get(PageHandler.class);
        TBS.Page.ctrlClicked(CT.Button,"ClickTips");
        if(null != pageHandler){
            pageHandler.open(new PageInfo(Uri.parse(actionStr),null),"SystemMessagePresenter");
        }
    }


    /**
     * The transition is overridden right after navigation starts, chosen by animationType. Unknown
     * types keep the default animation, and an empty targetUrl does nothing.
     */
    private void onSubPointClick(OfficialCompatSubPointDataObject object) {
        if (!TextUtils.isEmpty(object.targetUrl)) {
            Nav.a(mContext).b(object.targetUrl);
            if(PageAnimationType.BOTTOM.getType().equals(object.animationType)){//下进下出
                mContext.overridePendingTransition(R.anim.abc_slide_out_bottom,R.anim.abc_slide_out_top);
            }else if(PageAnimationType.RIGHT.getType().equals(object.animationType)){//右进左出
                mContext.overridePendingTransition(R.anim.activity_push_right_in,R.anim.activity_push_right_out);
            }else if(PageAnimationType.FADE.getType().equals(object.animationType)){
                mContext.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
            }
        }
    }

    /**
     * Every value is read with getString, so nested objects and numbers come back as their JSON
     * text.
     */
    private Map<String, String> praseStringMap(String json) {
        Map<String, String> paramMap = new HashMap<>();
        if (json != null) {
            JSONObject jsonObject = JSON.parseObject(json);
            Set<String> keySet = jsonObject.keySet();
            for (String key : keySet) {
                paramMap.put(key, jsonObject.getString(key));
            }
        }

        return paramMap;
    }

    /**
     * 消息点击 点击链接监听
     */
    private void processAction(String actionStr, String extStr) {
        try {
            Uri uri = Uri.parse(actionStr);
            if (null == uri) {
                return;
            }
            String type = null;
            String targetId = null;
            String name = null;
            String defaultEdit = null;
            String actionType = uri.getPath();
            if(ACTION_CREATE_CVS.equals(actionType)){
                type = uri.getQueryParameter("type");
                targetId = uri.getQueryParameter("targetId");
                name = uri.getQueryParameter("name");
                defaultEdit = uri.getQueryParameter("defaultEdit");
                createCvs(type, targetId, name,defaultEdit, extStr);
                return;
            }

        } catch (Exception e) {
            MessageLog.e(TAG, e, "offcial msg clickItem json error");
        }
    }

    /**
     * 记录进入到会话的时间
     */
    private void recordEnterConversationTime(final Conversation message) {
        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                // The null checks run on the background thread, so a missing conversation does
                // nothing.
                if (null == message || null == message.getConversationCode()) {
                    return;
                }
                // Both keys are stored in the conversation's localExt: the current entry time and
                // the previous one.
                Map<String,Object> localExt = message.getLocalExt();
                long lastTime = 0L;
                if (localExt.containsKey("convEnterTime2days")) {
                    lastTime = ValueUtil.getLong(localExt, "convEnterTime2days", 0L);
                }
                IConversationServiceFacade convService = MsgSdkAPI.getInstance().getDataService(mIdentity, mDataSource).getConversationService();
                if (null == convService)
                    return;
                ConversationUpdateWithCCode cc = new ConversationUpdateWithCCode();
                cc.setConversationCode(message.getConversationCode());
                Map<String, Object> newStatus = new HashMap<>();
                long currentTime = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
                newStatus.put("convEnterTime2days", currentTime);
                // On the first entry there is no stored time, so the previous time is set to the
                // current time.
                if (0L < lastTime) {
                    newStatus.put("convEnterLastTime2days", lastTime);
                }else {
                    newStatus.put("convEnterLastTime2days", currentTime);
                }
                cc.setDataValue("localExt", newStatus);
                //两天的更新时间
                if(0L < lastTime && (currentTime - lastTime) < 2*24*60 * 60 * 1000 ) {
                    return;
                }
                convService.updateConversationByCcodes(Collections.singletonList(cc), null, new DataCallback<List<ConversationUpdateWithCCode>>() {
                    @Override
                    public void onData(List<ConversationUpdateWithCCode> conversationUpdateWithCCode) {
                        MessageLog.d("BaseRunnable", ">>>>>conversationUpdateWithCCodes updated!!!\n" + JSON.toJSONString(conversationUpdateWithCCode));
                    }
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        MessageLog.e("BaseRunnable", errorCode + errorMsg);
                    }
                });
            }
        });
    }

    private void recordUserInfo(String targetId,String targetType) {
        // The user id is empty when no account is registered for mIdentity. The page's activity
        // class is also recorded.
        IAccount account = AccountContainer.getInstance().getAccount(mIdentity);
        String userId = "";
        if(null != account){
            userId = account.getUserId() + "";
        }
        CurrentUserInfoUtil.enter(mIdentity, userId, mDataSource,mEntityType,
                mBizType, targetId, targetType,getRuntimeContext().getContext().getClass());
    }

    /**
     * 长按消息显示弹窗
     */
    private void showMessageContextMenu(final MessageVO messageVO, final IMessageMenuItemService menuItemService) {
        // Labels are built in menu order, so the selected index maps directly back to the
        // MessageMenuItem. A missing or finishing activity stops before the dialog is built.
        final List<MessageMenuItem> menuNameList = menuItemService.getMenuList(messageVO);
        TBSimpleListItem[] listContent = new TBSimpleListItem[menuNameList.size()];
        for (int i = 0; i < menuNameList.size(); i++){
            listContent[i] = new TBSimpleListItem(menuNameList.get(i).itemName, TBSimpleListItemType.NORMAL);
        }
        if (null == mContext || mContext.isFinishing()){
            return ;
        }
        TBMaterialDialog.Builder builder = new TBMaterialDialog.Builder(mContext);
        builder.a(listContent);
        builder.a(new TBMaterialDialog.ListCallback() {

            @Override
            public void onSelection(TBMaterialDialog dialog, View itemView, int which,
                                    TBSimpleListItem text) {
                final MessageMenuItem menuItem = menuNameList.get(which);
                menuItemService.onMenuItemLongClick(menuItem, messageVO, OfficialFeedLayer.this);
            }
        });
        builder.d();
    }

    private void updateFooterView() {
        // Does nothing before initData creates the wrapper or when no footer was set.
        if(null == mMessageWrapperLayout){
            return;
        }
        if(null != mFooterView){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mMessageWrapperLayout.addView(mFooterView,params);
        }
    }

    public void ShowResult(String title, String msg) {
        // A finishing activity shows nothing. Otherwise msg, when given, is appended to the title
        // on a new line, and show is wrapped so a failed show is only logged.
        if (null != mContext && mContext.isFinishing()){
            return;
        }
        if (null != msg) {
            title = title + "\n" + msg;
        }

        TBMaterialDialog.Builder builder = new TBMaterialDialog.Builder(mContext);
        builder.d("提示");
        builder.a(title);
        builder.c("确定");
        builder.b(TBButtonType.NORMAL);
        TBMaterialDialog dialog = builder.a();
        dialog.setCanceledOnTouchOutside(false);
        try {
            dialog.show();
        } catch (Throwable ex) {
            MessageLog.e(TAG, ex);
        }
    }

    @Override
    public void componentWillMount(Object params) {
        super.componentWillMount(params);
        initData();
        // Guarded so that a repeated mount does not register this layer on the event bus twice.
        if(!EventBusHelper.getEventBusInstance().isRegistered(this)) {
            EventBusHelper.getEventBusInstance().register(this);
        }
        // Without a data source or identity the page cannot reach the data service, so the
        // activity is finished and mounting stops.
        if (null == mDataSource || null == mIdentity) {
            if (null != getRuntimeContext().getContext()) {
                getRuntimeContext().getContext().finish();
            }
            return;
        }
        mDisposable.add(LayerTransactor.createRemoteTransactor("layer.key.base.common", getRuntimeContext().getLayerManager())
                .subscribe(new Consumer<LayerTransactor>() {
                               @Override
                               public void accept(LayerTransactor layerTransactor) throws Exception {
                                   if (null != layerTransactor) {
                                       layerTransactor.call(new Event<OfficialFeedLayer>("event.header.more.click"), new ICallback<Void>() {

                                           @Override
                                           public void onData(Void aVoid) {
                                           }
                                       });
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                MessageLog.e(TAG, throwable.toString());
                            }
                        }));
        // The conversation comes from the params or from a lookup. The lookup sets the fields in
        // onData and continues in onComplete, and a missing service is only logged.
        if (mConversation == null) {
            IConversationServiceFacade convService = MsgSdkAPI.getInstance().getDataService(mIdentity, mDataSource).getConversationService();
            ConversationIdentifier cc = new ConversationIdentifier(mTarget, String.valueOf(mBizType), mEntityType);
            if (convService != null) {
                convService.listConversationByIdentifiers(Collections.singletonList(cc), null, new DataCallback<List<Conversation>>() {
                    @Override
                    public void onData(List<Conversation> conversations) {
                        if (conversations != null && conversations.size() != 0) {
                            mConversation = conversations.get(0);
                            mConversationIdentifier = mConversation.getConversationIdentifier();
                        }
                    }

                    @Override
                    public void onComplete() {
                        afterConversationReady();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {

                    }
                });
            } else {
                MessageLog.e(TAG, "conversationService is null!!!");
            }
        } else {
            afterConversationReady();
        }

        // Registers a page handler bound to this activity. The span and template click handlers
        // fetch it globally, and unmount unregisters it.
        GlobalContainer.getInstance().register(PageHandler.class, new PageHelper(mContext));
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // Unregistered first, so no notify events arrive while teardown runs.
        EventBusHelper.getEventBusInstance().unregister(this);
        IDataSDKServiceFacade iDataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentity, mDataSource);
        // Without a data facade, the page state is logged and the method returns. The leave, read,
        // disposal and handler steps below run only when the facade exists.
        if(iDataSDKServiceFacade!=null) {
            leaveConversation();
            CurrentUserInfoUtil.exit();
            // Marked read with isLeave true, which sends an empty ext map.
            markConversationReaded(true);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("leaveConversationNPE! , mIdentity: ").append(mIdentity).append(", mDataSource: ").append(mDataSource).append(", mBizType: ").append(mBizType).append(", mEntityType: ")
                    .append(mEntityType).append(", mTargetId: ").append(mTarget == null?"null":mTarget.getTargetId()).append(", mTargetType: ").append(mTarget!=null?mTarget.getTargetType():"null");
            MessageLog.e("componentWillUnmountError! ", sb.toString());
            return;
        }
        mDisposable.dispose();
        GlobalContainer.getInstance().unregister(PageHandler.class);
    }

    @Override
    protected Object getChildProps(String instanceId, BaseProps props) {
        // Only the chat flow instance gets custom props; every other child keeps the props it was
        // given.
        if ("component.message.chat.flow".equals(instanceId)) {
            MessageFlowContract.Props messageFlowProps = new MessageFlowContract.Props();
            if (mConversationIdentifier != null) {
                messageFlowProps.setEntityType(mConversationIdentifier.getEntityType());
                messageFlowProps.setTarget(mConversationIdentifier.getTarget());

                // A looked-up conversation supplies the channel type; otherwise the page's data
                // source is used.
                messageFlowProps.setChannelType(mConversation == null ? mDataSource : mConversation.getChannelType());
                try {
                    // The identifier stores bizType as a string. A parse failure is rethrown only
                    // in debug builds; release builds leave bizType unset.
                    messageFlowProps.setBizType(Integer.parseInt(mConversationIdentifier.getBizType()));
                } catch (Exception e) {
                    if (Env.isDebug()) {
                        throw e;
                    }
                }
            } else {
                messageFlowProps.setEntityType(mEntityType);
                messageFlowProps.setChannelType(mDataSource);
                messageFlowProps.setTarget(mTarget);
                messageFlowProps.setBizType(mBizType);
            }
            messageFlowProps.setMergeTimeInterval(0L);
            // Notice-official pages load 30 messages per page and never merge time intervals,
            // overriding the 0 interval set above.
            if(PageConfigManager.isNoticeOfficial(mBizType)){
                //订阅号拉消息量30条
                messageFlowProps.setPageSize(30);
                //不使用时间戳
                messageFlowProps.enableMergeTimeInterval(false);
            }
            //沉浸式消息展示
            messageFlowProps.enableImmersiveSendTime(true);
            messageFlowProps.setReversed(true);
            // Copies the two flags from the activity intent into the params, with defaults true
            // and false, every time these props are built.
            getRuntimeContext().getParam().putBoolean("isSubScribe",getRuntimeContext().getContext().getIntent().getBooleanExtra("isSubScribe",true));
            getRuntimeContext().getParam().putBoolean("isShowChat",getRuntimeContext().getContext().getIntent().getBooleanExtra("isShowChat",false));
            return messageFlowProps;
        }
        return props;
    }

    @Nullable
    @Override
    public View getUIView() {
        return mRootView;
    }

    @Override
    public boolean fullScreen() {
        return false;
    }

    @Override
    public boolean handleEvent(BubbleEvent bubbleEvent) {
        // Events with no name are never handled here. Names not listed below, and sub-point or
        // long-press events with the wrong payload, fall through to super.
        if (null == bubbleEvent || TextUtils.isEmpty(bubbleEvent.name)) {
            return false;
        }
        switch (bubbleEvent.name) {
            case "event_click_sub_point":
                if (bubbleEvent.object != null && bubbleEvent.object instanceof OfficialCompatSubPointDataObject) {
                    onSubPointClick((OfficialCompatSubPointDataObject)bubbleEvent.object);
                    return true;
                }
                break;
            case "MPMMIEventBubbleSpanClicked":
                // Always reported as handled, even when the text type matches neither branch.
                handleMessageSpanClickEvent(bubbleEvent);
                return true;
            case "MPMMIEventBubbleLongPress":
                if (bubbleEvent.data != null && (bubbleEvent.data.get("MPMMLMessageVO") instanceof MessageVO)) {
                    handleMessageLongClickEvent((MessageVO) bubbleEvent.data.get("MPMMLMessageVO"));
                    return true;
                }
                break;
            case "MPMMIEventBubbleClicked":
                if (null == bubbleEvent.data) {
                    return false;
                }
                Object objectMessageVo = bubbleEvent.data.get("MPMMLMessageVO");
                if (null == objectMessageVo) {
                    return false;
                }
                // Any non-null payload is cast without a type check. Only card content with a
                // non-empty action counts as handled.
                MessageVO messageVO = (MessageVO)objectMessageVo;
                if (messageVO.content instanceof OfficialCompatCardContent) {
                    String actionStr = ((OfficialCompatCardContent) messageVO.content).action;
                    if (TextUtils.isEmpty(actionStr)) {
                        return false;
                    }
                    processAction(actionStr, ((OfficialCompatCardContent) messageVO.content).ext);
                    return true;
                } else {
                    return false;
                }
        }
        return super.handleEvent(bubbleEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotifyEvent notifyEvent) {
        if (null == notifyEvent) {
            return;
        }
        onReceive(notifyEvent);
    }

    @Override
    public void onReceive(NotifyEvent event) {
        super.onReceive(event);
        // The header more click is traced with the page name from the params and the target id as
        // msgtypeid.
        if ("event.header.more.click".equals(event.name)) {
            String pageName = getRuntimeContext().getParam().getString("mpm_page_name");
            Map<String, String> utArgs = new HashMap<>();
            utArgs.put("msgtypeid", String.valueOf(mTargetId));
            TBS.Adv.ctrlClicked(pageName, CT.Button, pageName + "_Button-SetUp", TraceUtils.toArgs(utArgs));
        }
        if (NOTIFY_EVENT_SUBSCRIBE.equals(event.name)) {
            // event.object must be a Boolean. Only true changes the view; false updates the flag
            // but leaves the wrapper's visibility as it is.
            this.mIsSubScribe = (boolean) event.object;
            if(mIsSubScribe){
                if (null != mMessageWrapperLayout) {
                    mMessageWrapperLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Replaces the footer. Before initData the view is only stored, and updateFooterView adds it
     * later.
     */
    public void setFooterView(View footerView){
        clearOldFooterView();
        this.mFooterView = footerView;
        updateFooterView();
    }

    /**
     * Asks for confirmation, then sends the template id as JSON to the remote ignore API. The
     * result is observed on the main thread so the toast or the failure dialog can touch the UI.
     */
    public void setMessageNoRemind(final long templateId){
        TBMaterialDialog.Builder builder = new TBMaterialDialog.Builder(mContext);
        builder.a(R.string.no_remind_again_ask);
        builder.c(R.string.mp_confirm);
        builder.b(TBButtonType.NORMAL);
        builder.b(R.string.mp_cancel);
        builder.a(TBButtonType.NORMAL);
        builder.b(new TBMaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(TBMaterialDialog dialog, DialogAction which) {
                if (which == DialogAction.POSITIVE) {
                    JSONObject param = new JSONObject();
                    param.put("templateId",templateId);
                    mDisposable.add(ImRemoteBusiness.requestRemote("mtop.taobao.alimp.bentley.template.ignore", "1.0", param.toJSONString())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<org.json.JSONObject>() {
                                @Override
                                public void accept(org.json.JSONObject jsonObject) throws Exception {
                                    Toast.makeText(mContext, "设置成功", Toast.LENGTH_SHORT).show();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    ShowResult("设置失败啦！再试试吧", null);
                                }
                            }));
                }

            }
        });
        TBMaterialDialog dialog = builder.a();
        dialog.show();
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        // A fixed version number reported to the container for this layer.
        return 1;
    }
}
