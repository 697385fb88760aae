/*
 * Renders unit-center chat message cards with the DinamicX engine and connects them to the message
 * flow. The handler builds or reuses a DX root view for each list holder, renders it, and
 * positions it by item type. Whenever layout data, a template or a render result is missing, it
 * swaps in a plain degrade TextView instead. Taps come back through the mpTap and mpLTap handlers
 * as BubbleEvents, which handleEvent turns into click reports, link opening, or calls through the
 * bridge service to a JS or Weex component started once per URL. componentWillMount must run
 * before any binding because it sets the engine, services and shared sets, while
 * componentWillUnmount marks the instance destroyed so that late callbacks are dropped.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXResult;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.expression.event.DXCheckBoxEvent;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.expression.event.DXSwitchEvent;
import com.taobao.android.dinamicx.notification.DXNotificationResult;
import com.taobao.android.dinamicx.notification.IDXNotificationListener;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dinamicx.template.utils.DXHashUtil;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.TraceHelper;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.probe.MessageFlowStableProbeCache;
import com.taobao.message.chat.component.messageflow.probe.MessageFlowStableProbeHook;
import com.taobao.message.chat.component.messageflow.view.MessageView;
import com.taobao.message.chat.component.messageflow.view.extend.playvideo.widget.DXMsgVideoPlayerWidgetNode;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.DegradeConvertHelper;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.UnitCenterMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.bridge.DinamicXWeexBridgeImpl;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.bridge.IDinamicXWeexBridge;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.data.DXEventData;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.jsi.JSIComponent;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.jsi.JSIContract;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IWXActionService;
import com.taobao.message.chat.util.DegradeUtil;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.custom.protocol.IActivityListener;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.IEventHandler;
import com.taobao.message.container.ui.component.weex.WeexComponent;
import com.taobao.message.container.ui.component.weex.WeexContract;
import com.taobao.message.container.ui.component.weex.WeexVO;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.config.OrangeConfigCacheUtil;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.IStableProbeProvider;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.AmpUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uikit.other.PageHelper;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.unit.center.data.JSRenderInfo;
import com.taobao.unit.center.mdc.MsgDinamicxEngine;
import com.taobao.unit.center.model.TemplateItem;
import com.taobao.unit.center.model.WeexCallback;
import com.taobao.unit.center.mtop.UnitCenterLayoutInfoModel;
import com.taobao.unit.center.renderattrs.RenderAttrsManager;
import com.taobao.unit.center.templatesync.ITemplateSyncService;
import com.taobao.unit.center.templatesync.unitcenter.IUnitCenterService;
import com.taobao.unit.center.util.DXJSUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves as the unit message handler, as the final-URL inspector for TUrlImageViews inside cards,
 * and as the hierarchy listener on every DX root view it creates, so image views added later also
 * get the URL inspector.
 */
public class DinamicXHandler implements IUnitMessageHandler, TUrlImageView.FinalUrlInspector, ViewGroup.OnHierarchyChangeListener {


    /**
     * Key under which a message's ext or localExt can carry ready-made DX UI data; binding prefers
     * it over adapter-built data, and refreshMessageCard writes it back into localExt.
     */
    public static final String DINAMIC_EXT_KET = "dinamicxConvertData";
    private static final String TAG = "cbq@dxjs";
    /**
     * Dispatch target for all bubble events raised here and source of the runtime context
     * (identifier, params, activity intent).
     */
    private MessageView mMessageView;
    private Activity mContext;
    private String type;

    private DinamicXEngine engine;
    private MessageFlowContract.Props mProps;
    /**
     * Maps a key built from template data plus headType, or from a template or layout string plus
     * message id and client id, to a list item type; componentWillMount replaces this empty
     * default with the caller's map, which getItemType reads.
     */
    private Map<String, Integer> layout2typeMap = new HashMap<>();
    private IUnitCenterService unitCenterService;
    private ITemplateSyncService templateSyncService;
    /**
     * Bridge that forwards click, long-click, create and appear calls to the JS side; created in
     * componentWillMount and released in componentWillUnmount.
     */
    private IDinamicXWeexBridge service = null;
    /**
     * Set on every onBindContentHolder call, so it holds the most recently bound message;
     * handleRenderFail reports that message's original data.
     */
    private Message mMessageDO;
    private String identity;
    private PageHelper pageHelper;
    private Conversation conversation;
    private IWXActionService wangXServive;
    private MessageFlowContract.Interface messageFlow;
    private MessageFlowStableProbeHook mMessageFlowStableProbeHook;
    /**
     * Set only by componentWillUnmount; clickEventCallBack and the onCreate callback check it and
     * drop results that arrive afterwards.
     */
    private boolean isDestroyed = false;
    /**
     * Item-type sets that decide alignment in fixDXposition: left types align left, right types
     * are handled by config, and all others are centered.
     */
    private Set<Integer> centerSet = new HashSet<>();
    private Set<Integer> leftHeadSet = new HashSet<>();
    private Set<Integer> rightHeadSet = new HashSet<>();
    /**
     * Every view type seen by handleItemViewType; onCreateContentHolder builds a view only for
     * types that appear here and also in dinamicXViewTypeMap.
     */
    private Set<Integer> dinamicXViewTypeSet = new HashSet<>();
    /**
     * View type to template description (name, version, url, height), filled only when the layout
     * resolves to DX data.
     */
    private Map<Integer,TemplateItem> dinamicXViewTypeMap = new HashMap<>();
    /**
     * Message keys (messageId + clientId) that have already had onCreate scheduled; later binds of
     * the same message only go through the onAppear check.
     */
    private Set<String> cardOnCreatedSet = new HashSet<>();

    /**
     * Guards the check-then-add on jsServiceCreatedSet, so two callers binding the same type
     * cannot both assemble a component for one URL.
     */
    private final Object JSSericeLock = new Object();
    /**
     * URLs for which a JS or Weex component has been assembled, or at least claimed under the
     * lock.
     */
    private Set<String> jsServiceCreatedSet = Collections.synchronizedSet(new HashSet<>());
    /**
     * URLs whose component reported either render success or render failure; isJSServiceCreated
     * reads this set, so a failed render also counts as started.
     */
    private Set<String> jsServiceStartedSet = Collections.synchronizedSet(new HashSet<>());

    /**
     * Listeners driven by the page lifecycle subscription in componentWillMount; a listener added
     * twice is called twice.
     */
    private List<IActivityListener> mActivityListeners = new ArrayList<>();
    /**
     * Config key for getEnv: the value "1", which is also the default, puts the account user id
     * into env userId, and any other value puts the conversation target id there.
     */
    public static final String FIX_ENV_USER_ID = "fix_env_user_id";


    public void addActivityListener(IActivityListener activityListener) {
        this.mActivityListeners.add(activityListener);
    }

    public void removeActivityListener(IActivityListener activityListener) {
        this.mActivityListeners.remove(activityListener);
    }

    public MessageFlowContract.Interface getMessageFlow() {
        return messageFlow;
    }

    public DinamicXHandler() {
    }

    @Override
    public String inspectFinalUrl(String url, int width, int height) {
        // Protocol-relative URLs, meaning those starting with two slashes, get "https:" prepended;
        // null and all other URLs pass through unchanged, and width and height are ignored.
        return url != null && url.startsWith("//") ? "https:" + url : url;
    }

    @Override
    public void componentWillMount(MessageView MessageView, MessageFlowContract.Props props, MessageFlowContract.Interface messageFlow,
                                   IUnitCenterService unitCenterService,
                                   ITemplateSyncService templateSyncService,
                                   Set<Integer> centerSet,
                                   Set<Integer> leftHeadSet, Set<Integer> rightHeadSet,
                                   Map<String, Integer> layout2typeMap) {
        // Everything below draws on this runtime context, so componentWillMount has to run before
        // any bind or event call uses the fields it sets.
        RuntimeContext runtimeContext = MessageView.getRuntimeContext();

        // The probe hook key is the conversation code concatenated with the container id, with -1
        // when the id is absent, so code "abc" and id 7 give "abc7"; the hook may be null, which
        // msgBubblesRecordElement allows for.
        mMessageFlowStableProbeHook = MessageFlowStableProbeCache.getInstance().getHook(runtimeContext.getParam().getString("conversation_code")+runtimeContext.getParam().getInt("containerUniqueId",-1));
        this.messageFlow = messageFlow;
        mProps = props;
        mContext = runtimeContext.getContext();
        identity = runtimeContext.getIdentifier();
        type = ChatConstants.getDataSourceType(runtimeContext.getParam());
        pageHelper = new PageHelper(mContext);
        // Kept for getEnv, which reads its identifier for bizType, targetType and targetId.
        this.conversation = (Conversation) runtimeContext.getParam().getSerializable("conversation");
        this.mMessageView = MessageView;
        // Action service looked up per identifier and data source type; openWangX relies on it for
        // every link a card opens.
        this.wangXServive = DelayInitContainer.getInstance().get(IWXActionService.class, runtimeContext.getIdentifier(), ChatConstants.getDataSourceType(runtimeContext.getParam()));
        this.unitCenterService = unitCenterService;
        this.templateSyncService = templateSyncService;
        service = new DinamicXWeexBridgeImpl(MessageView);
        // The item-type sets and the layout map are the caller's own objects rather than copies,
        // so entries the caller adds later are visible to fixDXposition and getItemType.
        this.centerSet = centerSet;
        this.leftHeadSet = leftHeadSet;
        this.rightHeadSet = rightHeadSet;
        this.layout2typeMap = layout2typeMap;

        // initEngine must come after this assignment because each call it makes goes through
        // engine.
        engine = MsgDinamicxEngine.getInstance().getEngine();
        initEngine();

        // Resume and pause are forwarded to every listener. On destroy each listener gets
        // onDestroy and is removed through the iterator, which leaves the list empty without a
        // ConcurrentModificationException.
        Consumer<PageLifecycle> consumer = new Consumer<PageLifecycle>() {
            @Override
            public void accept(PageLifecycle lifecycle) throws Exception {
                if (lifecycle == PageLifecycle.PAGE_RESUME) {
                    for (IActivityListener l : mActivityListeners) {
                        l.onResume();
                    }
                } else if (lifecycle == PageLifecycle.PAGE_PAUSE) {
                    for (IActivityListener l : mActivityListeners) {
                        l.onPause();
                    }
                } else if (lifecycle == PageLifecycle.PAGE_DESTORY) {
                    for (Iterator<IActivityListener> iterator = mActivityListeners.iterator(); iterator.hasNext(); ) {
                        IActivityListener item = iterator.next();
                        item.onDestroy();
                        iterator.remove();
                    }
                }
            }
        };
        // Errors from the lifecycle stream are only logged, so a failing listener does not tear
        // down the subscription's caller.
        runtimeContext.getPageLifecycle().subscribe(consumer, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LocalLog.e(TAG, Log.getStackTraceString(throwable));
            }
        });

    }


    private void initEngine() {

        // The notification listener reacts only when the result's a collection is non-null and
        // non-empty; it then posts notifyAllRangeChanged through UIHandler, so cards that degraded
        // for lack of a template get another bind.
        engine.a(new IDXNotificationListener() {
            @Override
            public void onNotificationListener(DXNotificationResult dxNotificationResult) {
                if (dxNotificationResult != null
                        && dxNotificationResult.a != null
                        && dxNotificationResult.a.size() > 0) {
                    MessageLog.e(TAG, "dinamicx DXNotificationResult finishedTemplateItems come back ");
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            messageFlow.notifyAllRangeChanged();
                        }
                    });
                }
            }
        });

        // The tap handler keyed by the hash of "mpTap" only wraps the event, args and runtime
        // context into DXEventData and dispatches a DXCardClick bubble; the real work happens when
        // handleEvent receives that bubble.
        engine.a(DXHashUtil.a("mpTap"), new DXAbsEventHandler() {
            @Override
            public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext) {


                BubbleEvent bubbleEvent = new BubbleEvent("event.message.msgflow.DXCardClick");

                bubbleEvent.object = new DXEventData(event, args, runtimeContext);
                mMessageView.dispatch(bubbleEvent);

            }
        });

        // Same as mpTap but for "mpLTap", dispatched as DXCardLongClick, which handleEvent maps to
        // the "longClick" action.
        engine.a(DXHashUtil.a("mpLTap"), new DXAbsEventHandler() {
            @Override
            public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext) {


                BubbleEvent bubbleEvent = new BubbleEvent("event.message.msgflow.DXCardLongClick");
                bubbleEvent.object = new DXEventData(event, args, runtimeContext);
                mMessageView.dispatch(bubbleEvent);

            }
        });

        // Video player widget builder handed to the engine under a fixed numeric key.
        engine.a(-5027017036591462503L, new DXMsgVideoPlayerWidgetNode.Builder());

    }

    @Override
    public void componentWillUnmount() {
        // Clears the view-type caches first, so onCreateContentHolder builds nothing for types
        // registered before the unmount.
        dinamicXViewTypeSet.clear();
        dinamicXViewTypeMap.clear();
        service.onDestroyed();
        // Passes the engine a fresh MsgIDXNotificationListener and an EmptyTapHandler under each
        // tap key, so this instance's listener and handlers are not handed over again; the
        // destroyed flag is set last.
        this.engine.a(new MsgIDXNotificationListener());
        engine.a(DXHashUtil.a("mpTap"), new EmptyTapHandler());
        engine.a(DXHashUtil.a("mpLTap"), new EmptyTapHandler());
        isDestroyed = true;
    }

    /**
     * Returns true only when the name matches one of the two card events and the payload is
     * DXEventData; every other event returns false, leaving it unhandled here.
     */
    public boolean handleEvent(BubbleEvent<?> event) {
        if ("event.message.msgflow.DXCardClick".equals(event.name)) {
            if (event.object instanceof DXEventData) {
                DXEventData data = (DXEventData) event.object;
                sendClickEvent("click", data.getEvent(), data.getArgs(), data.getRuntimeContext());
                return true;
            }
        }

        if ("event.message.msgflow.DXCardLongClick".equals(event.name)) {
            if (event.object instanceof DXEventData) {
                DXEventData data = (DXEventData) event.object;
                sendClickEvent("longClick", data.getEvent(), data.getArgs(), data.getRuntimeContext());
                return true;
            }
        }

        return false;
    }

    /**
     * sendDXClickEvent
     * <p>
     * action 可能有非args参数,需要特殊取出
     *
     * @param action       click,longClick
     * @param event        click event
     * @param args         get id here
     * @param runtimeContext event click target
     */
    private void sendClickEvent(String action, DXEvent event, Object[] args, DXRuntimeContext runtimeContext) {
        // A null or empty args array ends the click here, so no cardClick report is sent; args[0]
        // serves as the element id and args[1], when it is a String, as the link.
        if (!checkArgs(args)) {
            return;
        }
        JSONObject eventJsonObject = new JSONObject();
        // Only checkbox and switch events fill the event object, with eventType and an on/off
        // status; any other event type sends an empty event object.
        if (event instanceof DXCheckBoxEvent) {
            DXCheckBoxEvent ev = (DXCheckBoxEvent) event;
            eventJsonObject.put("eventType", "checkBox");
            JSONObject evtValue = new JSONObject();
            evtValue.put("status", ev.c() ? "on" : "off");
            eventJsonObject.put("eventValue", evtValue);
        } else if (event instanceof DXSwitchEvent) {
            DXSwitchEvent ev = (DXSwitchEvent) event;
            eventJsonObject.put("eventType", "switch");
            JSONObject evtValue = new JSONObject();
            evtValue.put("status", ev.c() ? "on" : "off");
            eventJsonObject.put("eventValue", evtValue);
        }

        // These three tags are set during binding (VO and position) or creation (UI data) on the
        // object that p() returns; the same object is later passed to openWangX as the view.
        MessageVO<Object> target = (MessageVO<Object>) runtimeContext.p().getTag(R.id.message_flow_vo_tag_id);
        JSONObject uiData = (JSONObject) runtimeContext.p().getTag(R.id.message_vo_dinamicx_uidata);
        int position = (int) runtimeContext.p().getTag(R.id.message_vo_position_tag);
        // The cardClick report is dispatched before any interception check, so even a click that
        // is intercepted below is still reported.
        commitClick(args, target, position);
        JSONObject params = getParams(mProps, target, args);
        params.put("event", eventJsonObject);

        // A config entry for this msgType shows its text as a toast and stops; the URL check and
        // the JS or native handling are skipped.
        if (checkInteceptClickById(target)) {
            //check id render degrade, so do not inteceptClickURL
            return;
        }
        // A String link in args[1] can also be intercepted via DegradeConvertHelper under the
        // dxclick_url_2_text config.
        if (args.length >= 2 && args[1] instanceof String) {
            String url = (String) args[1];
            if (DegradeConvertHelper.INSTANCE.checkInterceptByUrl(mContext, url, "dxclick_url_2_text")) {
                return;
            }
        }

        // Types without JS render info, meaning info that is null or has jsType -1, never reach
        // the bridge: a non-empty String args[1] is opened via openWangX and the method returns.
        if (!hasJSURLInfo(target.msgType)) {//原生模板点击
            if (args.length >= 2 && args[1] instanceof String) {
                String link = (String) args[1];
                if (!TextUtils.isEmpty(link)) {
                    openWangX(Arrays.asList(link), runtimeContext.p());
                }
            }
            return;

        }

        // Any action other than "click" goes to onLongClick; both paths share the same params,
        // data, unique key and callback handling.
        if (action.equals("click")) {
            // The callback may arrive later, so target, position, args and the clicked view are
            // captured here and checked against isDestroyed in clickEventCallBack.
            service.onClick(params, getData(target, uiData), getUniqueKey(target, args), new WeexCallback() {
                @Override
                public void onData(JSONObject data, boolean fresh, boolean callStartService) {
                    clickEventCallBack(target, position, args, runtimeContext.p(), data, fresh, callStartService);
                }
            });
        } else {
            service.onLongClick(params, getData(target, uiData), getUniqueKey(target, args), new WeexCallback() {
                @Override
                public void onData(JSONObject data, boolean fresh, boolean callStartService) {
                    clickEventCallBack(target, position, args, runtimeContext.p(), data, fresh, callStartService);
                }
            });
        }
    }

    private void clickEventCallBack(MessageVO<Object> target, int position, Object[] args, View view, JSONObject data, boolean fresh, boolean callStartService) {
        // The steps run in a fixed order: a destroyed handler drops the result, callStartService
        // only starts the JS service, fresh data refreshes the card, and otherwise the link is
        // opened. For example, fresh false with args {"btn", "link"} opens "link".
        if (isDestroyed) {
            return;
        }
        if (callStartService) {
            startJSService(target.msgType);
            return;
        }
        if (fresh) {
            refreshMessageCard(target, data, position);
        } else {
            if (args.length >= 2 && args[1] instanceof String) {
                String link = (String) args[1];
                if (!TextUtils.isEmpty(link)) {
                    openWangX(Arrays.asList(link), view);
                }
            }
        }
    }

    private boolean checkArgs(Object[] args) {
        // Args with at least one element pass; sendClickEvent and getUniqueKey rely on this before
        // reading args[0].
        return args != null && args.length >= 1;
    }

    private boolean checkInteceptClickById(MessageVO<Object> target) {
        try {
            // The cached config JSON is keyed by msgType as a string, so msgType 101 looks up
            // "101", and a non-empty value becomes the toast text; any exception is logged and the
            // click is treated as not intercepted.
            String textInfomation = OrangeConfigCacheUtil.INSTANCE.getCachedJSONConfig("dxclick_id_2_text", Env.getDefaultConfig("dxclick_id_2_text", "{}")).getString(String.valueOf(target.msgType));
            final String toast = textInfomation;
            if (!TextUtils.isEmpty(textInfomation)) {
                MessageLog.w(TAG, "DX tap intercepted toast for : " + target.msgType);
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, toast, Toast.LENGTH_LONG).show();
                    }
                });
                return true;
            }
        } catch (Throwable e) {
            MessageLog.e(TAG, Log.getStackTraceString(e));
        }
        return false;
    }


    @Override
    @RequiresApi(api = 4)
    public void onBindContentHolder(UnitCenterMessageView.UnitCenterHolder holder, MessageVO<Object> target, int position, final String layout) {
        // Overwritten on every bind, so this field always refers to the last message bound by any
        // holder.
        mMessageDO = (Message) target.originMessage;
        target.isNeedHandleClick = false;
        try {
            // Called on every bind; repeat calls for a URL already in jsServiceCreatedSet return
            // inside the lock without assembling another component.
            startJSService(target.msgType);
            // The layout is parsed only when the holder has no DX view yet. Each missing piece
            // (layout info, layout JSON, DX data, template or view) degrades the card and returns,
            // and layoutType 1 reads dynamicXData while any other value reads layoutJson.
            if (holder.dinamicXView == null) {
                JSONObject layoutObj = JSON.parseObject(layout);
                String nameSpace = layoutObj.getString("nameSpace");
                String id = layoutObj.getString("layoutId");
                UnitCenterLayoutInfoModel unitCenterLayoutInfoModel = unitCenterService.getUnitCenterLayoutInfoModel(nameSpace, id);
                if (unitCenterLayoutInfoModel == null) {
                    degreeView(holder, target, position, layout, "DX layout data is null");
                    return;
                }
                JSONObject layoutJson = JSON.parseObject(unitCenterLayoutInfoModel.layoutData);
                if (layoutJson == null) {
                    degreeView(holder, target, position, layout, "DX layout data is null");
                    return;
                }
                JSONObject dxData;
                if (unitCenterLayoutInfoModel.layoutType == 1) {
                    dxData = layoutJson.getJSONObject("dynamicXData");
                } else {
                    dxData = layoutJson.getJSONObject("layoutJson");
                }

                if (dxData == null) {
                    degreeView(holder, target, position, layout, "DX layout data is null");
                    return;
                }
                // The query holds the layout's name, version and url in fields a, b and c, in that
                // order.
                DXTemplateItem query = new DXTemplateItem();
                query.a = dxData.getString("name");
                query.b = dxData.getLongValue("version");
                query.c = dxData.getString("url");
                DXTemplateItem templateItem = engine.a(query);
                // With no template back, a one-element list holding the query is passed to the
                // engine and this bind degrades; the degrade view stays until a later bind of this
                // holder.
                if (templateItem == null) {
                    MessageLog.e(TAG, "dinamicx onBindContentHolder fetchTemplate empty" + query.toString());
                    List<DXTemplateItem> list = new ArrayList<>(1);
                    list.add(query);
                    //重新去下载TemplateItem
                    engine.a(list);
                    degreeView(holder, target, position, layout, "DX Template is null");
                    return;
                }
                holder.dinamicXView = (DXRootView) engine.a(mContext, templateItem).a;
                if (holder.dinamicXView == null) {
                    degreeView(holder, target, position, layout, "DX root view is null");
                    return;
                }
                // Holders built here get the same hierarchy listener as in onCreateContentHolder,
                // but not the hackDXRootView step.
                holder.dinamicXView.setOnHierarchyChangeListener(this);
                holder.parent.addView(holder.dinamicXView);
                // The tag is set only when the view is built here; holders from
                // onCreateContentHolder keep their name/version/url/height JSON, and
                // sendClickEvent and getData pass that tag on as template data.
                holder.dinamicXView.setTag(R.id.message_vo_dinamicx_uidata, dxData);
            }

            // A first child that is not a DXRootView, such as a degrade TextView from an earlier
            // bind, is removed, so a DX view added after it moves to index 0.
            if (holder.parent.getChildAt(0) != null) {
                if (!DXRootView.class.isInstance(holder.parent.getChildAt(0))) {
                    holder.parent.removeViewAt(0);
                }
            }
            //start render holder.dinamicXView
            JSONObject dinamicdxUIData = WeexToDinamicXAdapter.getInstance().optuUiData(mMessageDO, target);
            optUiDataV2(dinamicdxUIData, mMessageDO, target);
            JSONObject convertData = getDinamicxConvertData(mMessageDO);
            DXResult renderResult;
            // Convert data from the message's localExt or ext takes precedence. Both branches
            // append props and the SDK version, copy into a new JSONObject, and tag the view with
            // this handler and the position before rendering.
            if (convertData != null) {
                appendInfo(convertData, mProps);
                JSONObject uiData = new JSONObject(convertData);
                holder.dinamicXView.setTag(R.id.message_vo_dinamicx_handler, this);
                holder.dinamicXView.setTag(R.id.message_vo_position_tag, position);
                renderResult = engine.a(holder.dinamicXView, uiData);
            } else {
                appendInfo(dinamicdxUIData, mProps);
                JSONObject uiData = new JSONObject(dinamicdxUIData);
                holder.dinamicXView.setTag(R.id.message_vo_dinamicx_handler, this);
                holder.dinamicXView.setTag(R.id.message_vo_position_tag, position);
                renderResult = engine.a(holder.dinamicXView, uiData);
            }
            // Alignment is applied before the render result is checked, so even a render that then
            // degrades has already had its layout rules reset.
            fixDXposition(holder.dinamicXView, mMessageDO, target, layout);

            // A result whose a field is null degrades the card; the log includes a() only when b()
            // is true.
            if (renderResult.a == null) {
                MessageLog.e(TAG, "dinamicx render failed: " + (renderResult.b() ? renderResult.a().toString() : ""));
                degreeView(holder, target, position, layout, "DX root view is null");
                return;
            }
            ((DXRootView) renderResult.a).setTag(R.id.message_flow_vo_tag_id, target);
            ((DXRootView) renderResult.a).setTag(R.id.message_vo_position_tag, position);
            // Must follow the VO tag above, since sendOnCreateOrAppearEvent reads the target from
            // that tag.
            sendOnCreateOrAppearEvent(mProps, holder.dinamicXView);
        } catch (Throwable e) {
            MessageLog.e(TAG, e);
            degreeView(holder, target, position, layout, "DX view exception");
            throw e;
        }


    }

    private void degreeView(UnitCenterMessageView.UnitCenterHolder holder, MessageVO<Object> target, int position, String layout, String errIns) {
        // Only the first child is removed; when that child is the holder's DX view, the reference
        // is cleared so the next bind rebuilds the view from the layout.
        if (holder.parent.getChildAt(0) != null) {
            if (holder.parent.getChildAt(0) == holder.dinamicXView) {
                holder.dinamicXView = null;
            }
            holder.parent.removeViewAt(0);
        }
        // The degrade TextView carries the same VO and position tags as a rendered card.
        TextView cardView = new TextView(mContext);
        cardView.setText(R.string.mp_get_degrade_text);
        cardView.setTag(R.id.message_flow_vo_tag_id, target);
        cardView.setTag(R.id.message_vo_position_tag, position);
        holder.parent.addView(cardView);
        IStableProbeProvider provider = GlobalContainer.getInstance().get(IStableProbeProvider.class);
        // The error reaches the probe provider only when the VO, its message, the message code and
        // the provider are all non-null, and it is keyed by message id with the reason text.
        if (target != null) {
            if (target.originMessage != null) {
                if ((((Message) (target.originMessage)).getCode()) != null) {
                    if (provider != null) {
                        provider.addError(((Message) (target.originMessage)).getCode().getMessageId(), errIns);
                    }
                }
            }
        }
        // Degrade trace payload: position, layout string and a flag "1".
        HashMap<String, Object> map = new HashMap<>();
        map.put("position", position);
        map.put("layout", layout);
        map.put("isDynamicXViewDegradge", "1");

        DegradeUtil.logDegrade(target, TAG + "degreeView");
        TraceHelper.renderDegradeLog(target, map);
    }


    private void fixDXposition(DXRootView rootView, Message message, MessageVO<Object> target, String layout) {
        // The item type comes from getItemType, and the layout params are cast to RelativeLayout
        // params, so the DX view has to sit in a RelativeLayout parent.
        int typeint = getItemType(message, target, layout);
        if (leftHeadSet.contains(typeint)) {
            DXRootView root = rootView;
            RelativeLayout.LayoutParams vgParames = (RelativeLayout.LayoutParams) root.getLayoutParams();
            resetLayoutParam(vgParames);
            vgParames.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (rightHeadSet.contains(typeint)) {
            DXRootView root = rootView;
            RelativeLayout.LayoutParams vgParames = (RelativeLayout.LayoutParams) root.getLayoutParams();
            resetLayoutParam(vgParames);
            String needFix = ConfigManager.getInstance().getConfigCenter().getBusinessConfig("fixUCMViewShowTime", "true");
            // only align right when the fix is switched off
            if ("false".equalsIgnoreCase(needFix)) {
                vgParames.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
        } else {
            DXRootView root = rootView;
            RelativeLayout.LayoutParams vgParames = (RelativeLayout.LayoutParams) root.getLayoutParams();
            resetLayoutParam(vgParames);
            vgParames.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
    }

    private void resetLayoutParam(RelativeLayout.LayoutParams vgParames) {
        // removeRule exists only from API 17; on older versions nothing is reset, and rules added
        // by earlier binds of the same view stay in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            vgParames.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            vgParames.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            vgParames.removeRule(RelativeLayout.CENTER_IN_PARENT);
        }
    }

    private int getItemType(Message message, MessageVO target, String layout) {
        int typeint = 0;
        String templateData = templateSyncService.getTemplateData(target.msgType);
        int unitCenterType = unitCenterService.onCheckUnitCenterCompatible(templateData);
        String key = "";
        // Compatibility type 4 with non-empty template data keys on template plus headType, so "T"
        // with headType 1 gives "T1". Otherwise the key is template data plus messageId plus
        // clientId.
        if (unitCenterType == 4 && !TextUtils.isEmpty(templateData)) {
            key = templateData + target.headType;
        } else {
            key = templateSyncService.getTemplateData(target.msgType) + message.getCode().getMessageId() + message.getCode().getClientId();
        }

        // When the first key has no entry, the lookup falls back to layout + messageId + clientId.
        if (layout2typeMap.get(key) != null) {
            typeint = layout2typeMap.get(key);
        } else {
            typeint = layout2typeMap.get(layout + message.getCode().getMessageId() + message.getCode().getClientId());
        }
        return typeint;
    }

    @Override
    public void handleItemViewType(MessageVO<Object> target, @NonNull IComponentizedListItem.ItemViewTypeHelper helper, int viewType, String layout) {
        // The type is recorded even when the layout is empty or yields no DX data, but without a
        // map entry onCreateContentHolder skips it.
        dinamicXViewTypeSet.add(viewType);
        if (TextUtils.isEmpty(layout)) {
            return;
        }
        JSONObject layoutObj = JSON.parseObject(layout);
        UnitCenterLayoutInfoModel unitCenterLayoutInfoModel = unitCenterService.getUnitCenterLayoutInfoModel(layoutObj.getString("nameSpace"), layoutObj.getString("layoutId"));
        if (unitCenterLayoutInfoModel != null && !TextUtils.isEmpty(unitCenterLayoutInfoModel.layoutData)) {
            JSONObject layoutJson = JSON.parseObject(unitCenterLayoutInfoModel.layoutData);
            JSONObject dxData;
            if (unitCenterLayoutInfoModel.layoutType == 1) {
                dxData = layoutJson.getJSONObject("dynamicXData");
            } else {
                dxData = layoutJson.getJSONObject("layoutJson");
            }
            if (dxData == null) {
                return;
            }
            // Height is stored here so onCreateContentHolder can put it into the holder's template
            // JSON.
            TemplateItem templateItem = new TemplateItem(dxData.getString("name"), dxData.getLongValue("version"),
                    dxData.getString("url"), dxData.getInteger("height"));
            dinamicXViewTypeMap.put(viewType, templateItem);
        }
    }

    @Override
    @RequiresApi(api = 4)
    public void onCreateContentHolder(UnitCenterMessageView.UnitCenterHolder holder, int viewType) {
        // Both checks must pass, so types recorded only in the set get no pre-built view and are
        // left for onBindContentHolder.
        if (!dinamicXViewTypeSet.contains(viewType)) {
            return;
        }
        if (!dinamicXViewTypeMap.containsKey(viewType)) {
            return;
        }
        TemplateItem templateItem = dinamicXViewTypeMap.get(viewType);
        DXTemplateItem query = TemplateItem.convertToDinamicItem(templateItem);
        DXTemplateItem templateItem1 = engine.a(query);
        if (templateItem1 == null) {
            MessageLog.e(TAG, "dinamicx onCreateContentHolder fetchTemplate empty: " + query.toString());
            return;
        }
        // A template whose b field differs from the query's is passed to the engine again in a
        // list, yet the view is still built from the template that came back.
        if (templateItem1.b != query.b) {
            MessageLog.e(TAG, "dinamicx onCreateContentHolder " +
                    "fetchTemplate version not corret,start download template: " + query.toString());
            //重新去下载TemplateItem
            List<DXTemplateItem> list = new ArrayList<>(1);
            list.add(query);
            engine.a(list);
        }
        holder.dinamicXView = (DXRootView) engine.a(mContext, templateItem1).a;
        if (holder.dinamicXView == null) {
            MessageLog.e(TAG, "dinamicx onCreateContentHolder dinamicXView is null ");
            return;
        }
        holder.dinamicXView.setOnHierarchyChangeListener(this);

        // Called before the view is attached; the hackDX tag limits the call to once per root
        // view.
        hackDXRootView(holder.dinamicXView);
        holder.parent.addView(holder.dinamicXView);

        // This JSON becomes the holder's UI-data tag, and onBindContentHolder does not overwrite
        // it because the holder already has a view.
        JSONObject layoutJson = new JSONObject();
        layoutJson.put("name", templateItem.name);
        layoutJson.put("version", templateItem.version);
        layoutJson.put("url", templateItem.templateUrl);
        layoutJson.put("height", templateItem.height);
        holder.dinamicXView.setTag(R.id.message_vo_dinamicx_uidata, layoutJson);
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // The parent is scanned rather than the child, so the whole subtree is walked again on
        // every addition.
        hackTURLImageView(parent);
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {

    }

    private void hackDXRootView(DXRootView root) {
        if (root == null) {
            return;
        }

        // The marker tag keeps the engine call with an empty JSONObject to one time per root view.
        if (root.getTag(R.id.hackDX) != null) {
            return;
        }
        engine.a(root, new JSONObject());
        root.setTag(R.id.hackDX, new Object());
    }

    private boolean hasJSURLInfo(int msgType) {


        JSRenderInfo jsUrlInfo = RenderAttrsManager.INSTANCE.getJSUrlInfo(msgType);
        // True only when info exists and its jsType is not -1; sendClickEvent and
        // sendOnCreateOrAppearEvent skip all JS work otherwise.
        if (jsUrlInfo == null || jsUrlInfo.getJsType() == -1) {
            return false;
        }
        return true;
    }



    private JSONObject getData(MessageVO<Object> target, JSONObject uiData) {
        // Bridge data pairs the holder's template JSON with freshly built item data, rebuilt on
        // every call from the VO's current message.
        Object tempMessage = target.originMessage;
        Message messageDO = (Message) tempMessage;
        JSONObject item = WeexToDinamicXAdapter.getInstance().optuUiData(messageDO, target);
        optUiDataV2(item, messageDO, target);
        JSONObject data = new JSONObject();
        data.put("template", uiData);
        data.put("item", item);
        return data;
    }

    private JSONObject getDinamicxConvertData(Message messageDO) {
        // Null is returned for a null message, null ext, or the key missing from both maps; a
        // localExt value is preferred, so a key present only in ext is read from ext.
        if (messageDO == null) {
            return null;
        }
        Map<String, Object> ext = messageDO.getExt();
        Map<String, Object> localExt = messageDO.getLocalExt();
        if (ext == null) {
            return null;
        }

        if (!ext.containsKey(DINAMIC_EXT_KET) && !localExt.containsKey(DINAMIC_EXT_KET)) {
            return null;
        }
        JSONObject uiData = (JSONObject) localExt.get(DINAMIC_EXT_KET);

        if (uiData == null) {
            uiData = (JSONObject) ext.get(DINAMIC_EXT_KET);
        }
        return uiData;
    }

    private JSONObject getParams(MessageFlowContract.Props props, MessageVO<Object> target, Object[] args) {
        // Context sent over the bridge: props, MSG$Env, the raw message when present, and args,
        // which is null for create and appear.
        JSONObject context = new JSONObject();
        JSONObject props1 = new JSONObject();
        props1.put("targetId", props.getTarget().getTargetId());
        props1.put("targetType", props.getTarget().getTargetType());
        props1.put("bizType", props.getBizType());
        props1.put("identifier", mMessageView.getRuntimeContext().getIdentifier());
        context.put("props", props1);
        context.put("MSG$Env", getEnv(props, target, (Message) target.originMessage));
        Object tempMessage = target.originMessage;
        if (tempMessage != null) {
            context.put("message", tempMessage);
        }
        context.put("args", args);
        return context;
    }

    private Map<String, String> getEnv(MessageFlowContract.Props props, MessageVO target, Message message) {
        Map<String, String> env = new HashMap<>();
        // An empty map is returned unless message, target and props are all non-null.
        if (message != null && target != null && props != null) {
            String code = ((Message) (target.originMessage)).getConversationCode();
            // Entity type "U" or "G" converts the conversation code to its older private or group
            // form; any other type keeps it as is.
            if ("U".equals(props.getEntityType())) {
                code = AmpUtil.new2OldPrivateCcode(code);
            } else if ("G".equals(props.getEntityType())) {
                code = AmpUtil.new2OldGroupCcode(code);
            }
            String fixEnvConfig=ConfigCenterManager.getBusinessConfig(FIX_ENV_USER_ID,"1");
            boolean isFix = "1".equals(fixEnvConfig);
            if (isFix) {
                env.put("userId", AccountContainer.getUserId(identity));
            }else{
                env.put("userId", props.getTarget().getTargetId());
            }
            env.put("version", "3");
            // code and id both carry the message id, and sendId/senderId and sendNick/senderNick
            // repeat the same values under two names each.
            env.put("code", message.getCode().getMessageId());
            env.put("id", message.getCode().getMessageId());
            env.put("templateId", String.valueOf(message.getMsgType()));
            env.put("ccode", code);
            env.put("sendId", message.getSender().getTargetId());
            env.put("sendNick", target.senderName);
            env.put("senderId", ((Message) (target.originMessage)).getSender().getTargetId());
            env.put("senderNick", target.senderName);
            env.put("identifier", mMessageView.getRuntimeContext().getIdentifier());
            env.put("dataSourceType", ChatConstants.getDataSourceType(mMessageView.getRuntimeContext().getParam()));
            env.put("clientId", ((Message) target.originMessage).getCode().getClientId());

            // pageName is added only when the activity intent carries mpm_page_name.
            if (mMessageView.getRuntimeContext().getContext().getIntent() != null) {
                if (mMessageView.getRuntimeContext().getContext().getIntent().getStringExtra("mpm_page_name") != null) {
                    env.put("pageName", mMessageView.getRuntimeContext().getContext().getIntent().getStringExtra("mpm_page_name"));
                }
            }
            if (conversation.getConversationIdentifier() != null) {
                env.put("bizType", conversation.getConversationIdentifier().getBizType() + "");
                if (conversation.getConversationIdentifier().getTarget() != null) {
                    env.put("targetType", conversation.getConversationIdentifier().getTarget().getTargetType());
                    env.put("targetId", conversation.getConversationIdentifier().getTarget().getTargetId());
                }
            }
        }
        return env;
    }


    private void hackTURLImageView(View rootView) {
        // Recursion visits every descendant; only TUrlImageView leaves get size from layout params
        // and this class as URL inspector.
        if (rootView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) rootView;
            int count = group.getChildCount();
            for (int i = 0; i < count; ++i) {
                View child = group.getChildAt(i);
                hackTURLImageView(child);
            }
        } else if (rootView instanceof TUrlImageView) {
            TUrlImageView urlImageView = (TUrlImageView) rootView;
            urlImageView.enableSizeInLayoutParams(true);
            urlImageView.setFinalUrlInspector(this);
        }
    }

    private void startJSService(JSRenderInfo jsRenderInfo) {
        if (jsRenderInfo == null || jsRenderInfo.getRenderAttrs() == null) {
            return;
        }
        // js type 1 is weex, 0 is plain js
        String url = "";
        // Any jsType other than 0 or 1 returns before the lock, so no URL is recorded for it.
        if (jsRenderInfo.getJsType() == 1) {
            url = jsRenderInfo.getRenderAttrs().getWeexJs();
        } else if (jsRenderInfo.getJsType() == 0) {
            url = jsRenderInfo.getRenderAttrs().getBundleJs();
        } else {
            MessageLog.w(TAG, "startJSService return , JSType is none");
            return;
        }
        // The URL is claimed under the lock before any component exists, so a second bind for the
        // same type returns here even while the first is still assembling.
        synchronized (JSSericeLock) {
            if (jsServiceCreatedSet.contains(url)) {
                MessageLog.e(TAG, "startJSService -- already exists service:" + url);
                return;
            }
            jsServiceCreatedSet.add(url);
        }

        MessageLog.w(TAG, "startJSService info = " + JSON.toJSONString(jsRenderInfo));
        final String finalUrl = url;
        if (jsRenderInfo.getJsType() == 0) {
            MessageLog.w(TAG, "startJSService JSTYPE_JS, url is " + url);

            JSIComponent component = new JSIComponent();
            JSIContract.JSVO jsvo = new JSIContract.JSVO(url);
            JSIContract.JSProps props = new JSIContract.JSProps(jsvo, url);
            // Cache time is set to Integer.MAX_VALUE on both the JS and the Weex props.
            props.setCacheTime(Integer.MAX_VALUE);
            ((AbsComponentGroup) messageFlow).assembleComponent(component, props);
            //轻量化渲染失败事件
            component.registerEventHandler("100", new IEventHandler() {
                @Override
                public boolean handleEvent(BubbleEvent<?> bubbleEvent) {
                    return handleRenderFail(finalUrl, "js");
                }
            });
            //轻量化渲染成功事件
            component.registerEventHandler("102", new IEventHandler() {
                @Override
                public boolean handleEvent(BubbleEvent<?> bubbleEvent) {
                    return handleRenderSuccess(finalUrl, "js");
                }
            });
        } else if (jsRenderInfo.getJsType() == 1 && DXJSUtil.INSTANCE.hasWeex()) {
            MessageLog.w(TAG, "startJSService JSTYPE_WEEX, url is " + url);
            WeexComponent component = new WeexComponent();
            WeexVO wxvo = new WeexVO();
            wxvo.wxUrl = url;
            WeexContract.WeexProps props = new WeexContract.WeexProps();
            props.setWeexVO(wxvo);
            props.setCacheTime(Integer.MAX_VALUE);
            ((AbsComponentGroup) messageFlow).assembleComponent(component, props);
            //weex容器渲染失败
            component.registerEventHandler("event.base.weex.renderFail", new IEventHandler() {
                @Override
                public boolean handleEvent(BubbleEvent<?> bubbleEvent) {
                    return handleRenderFail(finalUrl, "weex");
                }
            });
            //weex容器渲染成功
            component.registerEventHandler("event.base.weex.renderSuccess", new IEventHandler() {
                @Override
                public boolean handleEvent(BubbleEvent<?> bubbleEvent) {
                    return handleRenderSuccess(finalUrl, "weex");
                }
            });
        }
    }

    private boolean handleRenderSuccess(String finalUrl, String type) {
        MessageLog.e(TAG, "component render " + type + " started:" + finalUrl);
        // Returning false leaves the event unconsumed by this handler.
        jsServiceStartedSet.add(finalUrl);
        return false;
    }

    private boolean handleRenderFail(final String finalUrl, String type) {
        // The report carries mMessageDO's original data, which is the last bound message rather
        // than one tied to this URL.
        msgBubblesRecordElement("cbq@dxjs_DinamicX_EXCEPTION", new HashMap<String, Object>() {
            {
                put("identity", finalUrl);
                put("url", finalUrl);
                put("msgType", "DinamicX");
                put("message", mMessageDO.getOriginalData());
            }
        });
        // Failure also adds the URL to the started set, so isJSServiceCreated reports true and
        // later onCreate calls are not delayed.
        jsServiceStartedSet.add(finalUrl);
        MessageLog.e(TAG, "component render " + type + " failed:" + finalUrl);
        return false;
    }


    private boolean isJSServiceCreated(JSRenderInfo jsRenderInfo) {
        if (jsRenderInfo == null || jsRenderInfo.getRenderAttrs() == null) {
            return false;
        }
        String url = "";
        if (jsRenderInfo.getJsType() == 1) {
            url = jsRenderInfo.getRenderAttrs().getWeexJs();
        } else if (jsRenderInfo.getJsType() == 0) {
            url = jsRenderInfo.getRenderAttrs().getBundleJs();
        } else {
            MessageLog.w(TAG, "startJSService return , JSType is none");
            return false;
        }
        // Checks the started set, not jsServiceCreatedSet, so a component that has been assembled
        // but has not finished rendering counts as not created.
        return jsServiceStartedSet.contains(url);
    }


    private void sendOnCreateOrAppearEvent(final MessageFlowContract.Props props, final DXRootView dxRootView) {
        final MessageVO<Object> target = (MessageVO<Object>) dxRootView.getTag(R.id.message_flow_vo_tag_id);
        // Types without JS render info send neither onCreate nor onAppear.
        if (!hasJSURLInfo(target.msgType)) {
            return;
        }
        Message messageDO = (Message) target.originMessage;
        final String msgUniqueKey = messageDO.getCode().getMessageId() + messageDO.getCode().getClientId();
        final JSONObject uiData = (JSONObject) dxRootView.getTag(R.id.message_vo_dinamicx_uidata);
        // A key seen before goes straight to the throttled onAppear; the first bind adds the key,
        // then sends onCreate followed by the onAppear check.
        if (cardOnCreatedSet.contains(msgUniqueKey)) {
            checkCallonAppearJSEvent(props, dxRootView, target, msgUniqueKey, uiData);
        } else {
            cardOnCreatedSet.add(msgUniqueKey);
            if (isJSServiceCreated(target.msgType)) {
                onCreateJSEvent(props, dxRootView, target, msgUniqueKey, uiData);
                checkCallonAppearJSEvent(props, dxRootView, target, msgUniqueKey, uiData);
            } else {
                // the JS service is not up yet, retry once after a delay
                MessageLog.e(TAG, "postDelay onCreateEvent, !isJSServiceCreated:" + target.msgType);
                // After 1500 ms onCreate is sent whether or not the service has started by then;
                // there is no further retry.
                UIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onCreateJSEvent(props, dxRootView, target, msgUniqueKey, uiData);
                        checkCallonAppearJSEvent(props, dxRootView, target, msgUniqueKey, uiData);
                    }
                }, 1500L);
            }
        }
    }

    private void onCreateJSEvent(final MessageFlowContract.Props props, final DXRootView dxRootView, final MessageVO<Object> target, final String msgUniqueKey, final JSONObject uiData) {

        MessageLog.w(TAG, "sendOnCreate" + msgUniqueKey);
        // Runs on a background thread; the position tag is read when the task runs, so it reflects
        // the latest bind of this view.
        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                int position = (int) dxRootView.getTag(R.id.message_vo_position_tag);
                final JSONObject params = getParams(props, target, null);
                service.onCreate(params, getData(target, uiData),
                        getUniqueKey(target, null), new WeexCallback() {
                            @Override
                            public void onData(JSONObject data, boolean fresh, boolean callStartService) {
                                if (isDestroyed) {
                                    return;
                                }
                                // callStartService only starts the service; fresh data refreshes
                                // the card, and non-fresh results are ignored.
                                if (callStartService) {
                                    startJSService(target.msgType);
                                    return;
                                }
                                if (fresh) {
                                    refreshMessageCard(target, data, position);
                                }
                            }
                        });
            }
        });
    }

    private void checkCallonAppearJSEvent(final MessageFlowContract.Props props, final DXRootView dxRootView, final MessageVO<Object> target, final String msgUniqueKey, final JSONObject uiData) {
        // The onAppear callback ignores its result; only the throttle decides whether the call is
        // made.
        if (shouldCallOnAppear(target, msgUniqueKey)) {
            MessageLog.w(TAG, "sendOnAppear" + msgUniqueKey);
            Coordinator.doBackGroundTask(new BaseRunnable() {
                @Override
                public void execute() {
                    final JSONObject params = getParams(props, target, null);
                    service.onAppear(params, getData(target, uiData),
                            getUniqueKey(target, null), new WeexCallback() {
                                @Override
                                public void onData(JSONObject data, boolean fresh, boolean callStartService) {

                                }
                            });
                }
            });
        } else {
            MessageLog.w(TAG, msgUniqueKey + " sendOnAppear too frequently");
        }
    }

    private void appendInfo(JSONObject uiData, MessageFlowContract.Props props) {
        // A null uiData is left alone. In onBindContentHolder this runs after optUiDataV2, so its
        // props object replaces the empty props optUiDataV2 sets.
        if (uiData == null) {
            return;
        }
        if (props != null) {
            JSONObject bizObject = new JSONObject();
            bizObject.put("targetId", props.getTarget().getTargetId());
            bizObject.put("targetType", props.getTarget().getTargetType());
            bizObject.put("bizType", props.getBizType());
            bizObject.put("identifier", mMessageView.getRuntimeContext().getIdentifier());
            bizObject.put("userId", AccountContainer.getInstance().getAccount(mMessageView.getRuntimeContext().getIdentifier()).getUserId());
            uiData.put("props", bizObject);
        }
        uiData.put("dinamicxSDKVersion", "7");
    }

    private void optUiDataV2(JSONObject uiData, Message message, MessageVO target) {
        // Any value other than "1" for useDinamicCardV2Data, where "1" is the default, skips the
        // env and message blocks.
        if (!"1".equals(ConfigManager.getInstance().getConfigCenter().getBusinessConfig("useDinamicCardV2Data", "1"))) {
            return;
        }
        if (uiData != null) {
            JSONObject env = new JSONObject();
            env.put("dinamicxSDKVersion", "7");
            env.put("OS", "Android");
            uiData.put("env", env);
            JSONObject messageJson = new JSONObject();
            messageJson.put("conversationCode", message.getConversationCode());
            if (message.getCode() != null) {
                JSONObject code = new JSONObject();
                code.put("messageId", message.getCode().getMessageId());
                code.put("clientId", message.getCode().getClientId());
                messageJson.put("code", code);
            }
            if (message.getSender() != null) {
                JSONObject sender = new JSONObject();
                sender.put("type", message.getSender().getTargetType());
                sender.put("targetId", message.getSender().getTargetId());
                messageJson.put("sender", sender);
            }
            if (message.getReceiver() != null) {
                JSONObject receiver = new JSONObject();
                receiver.put("type", message.getReceiver().getTargetType());
                receiver.put("targetId", message.getReceiver().getTargetId());
                messageJson.put("receiver", receiver);
            }
            messageJson.put("msgType", message.getMsgType());
            // originalData and ext are serialized and parsed again so the card data holds fastjson
            // structures.
            Object originJson = JSON.parse(JSON.toJSONString(message.getOriginalData()));
            messageJson.put("originalData", originJson);
            messageJson.put("sendTime", message.getSendTime());
            messageJson.put("summary", message.getSummary());
            messageJson.put("tag", message.getTag());
            Object extnJson = JSON.parse(JSON.toJSONString(message.getExt()));
            messageJson.put("ext", extnJson);
            messageJson.put("modifyTime", message.getModifyTime());
            uiData.put("message", messageJson);
            uiData.put("props", new JSONObject());
        }
    }

    /**
     * Static, so one throttle map is shared by every handler instance; entries are only ever added
     * or updated.
     */
    private static volatile HashMap<String, Long> lastAppearTimeMap = new HashMap<>(8);

    private boolean shouldCallOnAppear(MessageVO<Object> target, String msgUniqueKey) {
        try {
            Long defaultGapTime = 5000L;
            Long appearGapTime = 5000L;
            // Gap priority: a msgType-specific entry, then the "all" entry, then 5000 ms.
            JSONObject cachedJSONConfig = OrangeConfigCacheUtil.INSTANCE.getCachedJSONConfig("js_onappear_event_timegap", "{}");
            Long gapTime = cachedJSONConfig.getLong(String.valueOf(target.msgType));
            Long defaultTimeGap = cachedJSONConfig.getLong("all");
            if (gapTime != null) {
                appearGapTime = gapTime;
                MessageLog.w(TAG, "appearGapTime use specific for " + target.msgType + ":" + appearGapTime);
            } else if (defaultTimeGap != null) {
                appearGapTime = defaultTimeGap;
                MessageLog.w(TAG, "appearGapTime use defaultGapTime for " + target.msgType + ":" + appearGapTime);
            } else {
                appearGapTime = defaultGapTime;
                MessageLog.w(TAG, "appearGapTime use nativeDefaultGapTime for " + target.msgType + ":" + appearGapTime);
            }

            Long lastUpdateTime = lastAppearTimeMap.get(msgUniqueKey);
            if (lastUpdateTime == null) {
                lastAppearTimeMap.put(msgUniqueKey, System.currentTimeMillis());
                MessageLog.w(TAG, "appear first called for  " + msgUniqueKey);
                return true;
            } else if (System.currentTimeMillis() - appearGapTime > lastUpdateTime) {
                long currTime = System.currentTimeMillis();
                lastAppearTimeMap.put(msgUniqueKey, currTime);
                MessageLog.w(TAG, "appear called for " + msgUniqueKey);
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            MessageLog.e(TAG, Log.getStackTraceString(e));
        }
        return false;
    }

    private void commitClick(Object[] args, MessageVO<Object> target, int recycleViewPos) {
        BubbleEvent bubbleEvent = new BubbleEvent("event.message.msgflow.cardClick");
        bubbleEvent.object = target;
        bubbleEvent.intArg1 = recycleViewPos;
        // args[0] becomes strArg0 only when it is a String.
        if (args.length > 0) {
            if (args[0] instanceof String) {
                bubbleEvent.strArg0 = (String) args[0];
            }
        }
        mMessageView.dispatch(bubbleEvent);
    }

    private void openWangX(List<String> args, View view) {

        // All three callbacks are empty, so the outcome of an opened link is not acted on.
        wangXServive.callActions(mContext, args, mMessageView.getRuntimeContext().getIdentifier(), view, null, new IWXActionService.IActionCallback() {

            @Override
            public void onSuccess(Map<String, Object> map) {

            }

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccessResultIntent(int i, Intent intent) {

            }

        });

    }

    private void refreshMessageCard(MessageVO<Object> target, JSONObject data, int recycleViewPos) {
        // A refresh needs a "data" object and saveDataToDB equal to the string "true"; anything
        // else leaves the card as is.
        if (!(data != null && data.getJSONObject("data") != null)) {
            return;
        }
        if (!"true".equals(data.getString("saveDataToDB"))) {
            return;
        }
        JSONObject dataObject = data.getJSONObject("data");
        JSONObject itemJson = dataObject.getJSONObject("item");
        JSONObject convertData = dataObject.getJSONObject(DINAMIC_EXT_KET);
        // Convert data goes into localExt, which getDinamicxConvertData prefers; otherwise the
        // item JSON replaces the message's original data. Then only the one item at the given
        // position is notified.
        if (convertData != null) {
            ((Message) (target.originMessage)).getLocalExt().put(DINAMIC_EXT_KET, convertData);
        } else {
            ((Message) (target.originMessage)).setOriginalData(itemJson);
        }
        messageFlow.notifyItemRangeChanged(recycleViewPos, 1, null);

    }

    private String getUniqueKey(MessageVO<Object> target, Object[] args) {
        Message messageDO = (Message) target.originMessage;
        // Message id "m1" and client id "c1" give "m1c1". Args {"btn"} give "m1c1_btn", and a
        // non-String first arg gives "m1c1_".
        String msgUniqueKey = messageDO.getCode().getMessageId() + messageDO.getCode().getClientId();
        if (!checkArgs(args)) {
            return msgUniqueKey;
        } else {
            return msgUniqueKey + "_" + ((args[0] instanceof String) ? ((String) args[0]) : "");
        }
    }

    private boolean isJSServiceCreated(int msgType) {
        JSRenderInfo jsRenderInfo = RenderAttrsManager.INSTANCE.getJSUrlInfo(msgType);
        return isJSServiceCreated(jsRenderInfo);
    }

    private void startJSService(int msgType) {
        JSRenderInfo jsRenderInfo = RenderAttrsManager.INSTANCE.getJSUrlInfo(msgType);
        startJSService(jsRenderInfo);
    }

    private void msgBubblesRecordElement(String eventId, Map<String, Object> paramsMap) {
        // A null hook, when no probe hook was found at mount, makes this a no-op.
        if (mMessageFlowStableProbeHook != null) {
            mMessageFlowStableProbeHook.msgBubblesRecordElement(eventId, paramsMap);
        }
    }

    /**
     * Does nothing; componentWillUnmount hands one to the engine for each tap key.
     */
    public static class EmptyTapHandler extends DXAbsEventHandler {
        @Override
        public void handleEvent(DXEvent dxEvent, Object[] objects, DXRuntimeContext dxRuntimeContext) {

        }
    }
}
