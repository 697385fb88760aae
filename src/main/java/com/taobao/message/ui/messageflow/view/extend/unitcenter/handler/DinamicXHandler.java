/*
 * Connects unit-center message cards to DinamicX rendering in a message flow list, and pairs card
 * templates with an optional Weex service that runs card event logic. componentWillMount stores
 * the collaborators and registers engine listeners. handleItemViewType marks view types as
 * DinamicX and stores a template for each. onCreateContentHolder inflates a root view for a stored
 * type, and onBindContentHolder builds or reuses that view, renders message data into it, aligns
 * it and sends a create event once per message. Taps and long taps from templates go to the card
 * service when the template has a weexUrl, otherwise to action URLs. Service replies can rewrite
 * message data and refresh the row; componentWillUnmount clears type state and sets a flag that
 * turns later replies into no-ops.
 */
package com.taobao.message.ui.messageflow.view.extend.unitcenter.handler;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.IEventHandler;
import com.taobao.message.container.ui.component.weex.WeexComponent;
import com.taobao.message.container.ui.component.weex.WeexContract;
import com.taobao.message.container.ui.component.weex.WeexVO;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.AmpUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.ui.messageflow.R;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.MessageView;
import com.taobao.message.ui.messageflow.view.extend.cardservice.MsgCardService;
import com.taobao.message.ui.messageflow.view.extend.cardservice.MsgCardServiceImpl;
import com.taobao.message.ui.messageflow.view.extend.cardservice.TemplateItem;
import com.taobao.message.ui.messageflow.view.extend.cardservice.WeexCallback;
import com.taobao.message.ui.messageflow.view.extend.unitcenter.UnitCenterMessageView;
import com.taobao.message.uibiz.service.dynamiccard.IDynamicCardService;
import com.taobao.message.uibiz.service.templatesync.ITemplateSyncService;
import com.taobao.message.uibiz.service.unitcenter.IUnitCenterService;
import com.taobao.message.uikit.other.PageHelper;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.unit.center.mdc.MsgDinamicxEngine;
import com.taobao.unit.center.mtop.UnitCenterLayoutInfoModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jsmodel.convert.JSMessageConvert;

/**
 * Plays three roles: a hierarchy listener that patches image views as children appear, the unit
 * message handler for DinamicX cards, and the url inspector given to those image views.
 */
public class DinamicXHandler implements ViewGroup.OnHierarchyChangeListener, IUnitMessageHandler, TUrlImageView.FinalUrlInspector {

    private static final String TAG = "DinamicXHandler";

    /**
     * The engine comes from the shared MsgDinamicxEngine at mount, and initEngine registers this
     * handler's listeners on it, so nothing here works before componentWillMount.
     */
    private DinamicXEngine engine;

    /**
     * Keys are either layout plus headType, or layout plus messageId plus clientId, as built in
     * getItemType. Mount replaces this empty map with the caller's map, so the two share entries.
     */
    private Map<String,Integer> layout2typeMap = new HashMap<>();

    private Activity mContext;

    /**
     * Mount replaces these with the caller's sets. fixDXposition checks the left set first, then
     * the right set, and otherwise centers the card.
     */
    private Set<Integer> centerSet = new HashSet<>();
    private Set<Integer> leftHeadSet = new HashSet<>();
    private Set<Integer> rightHeadSet = new HashSet<>();

    //只针对dinamicX才进行处理
    private Set<Integer> dinamicXViewTypeSet = new HashSet<>();

    /**
     * handleItemViewType fills this map and onCreateContentHolder reads it; unmount clears it
     * together with the type set.
     */
    private Map<Integer, TemplateItem> dinamicXViewTypeMap = new HashMap<>();

    //weex与native通信的service
    private MsgCardService service = null;
    private MessageFlowViewContract.Props mProps;
    private ITemplateSyncService templateSyncService;
    private IUnitCenterService unitCenterService;

    /**
     * Keyed by messageId plus clientId. Unmount does not clear it, so the create event goes out at
     * most once per message for the life of this handler.
     */
    private Set<String> cardOnCreatedSet = new HashSet<>();
    /**
     * Keyed by template identity, so one Weex component serves all cards of a template. A render
     * failure removes the entry so the next request can retry.
     */
    private Set<String> weexCreatedSet = new HashSet<>();
    private MessageFlowViewContract.Interface messageFlow;
    private String type;
    private String identity;
    private PageHelper pageHelper;

    /**
     * Used only by openWangX to run action URLs when no Weex service handles an event.
     */
    private IDynamicCardService wangXServive;

    //销毁后不再处理weex回调
    private boolean isDestroyed = false;

    /**
     * Key in a message's ext info. refreshMessageCard writes it, and getDinamicxConvertData reads
     * it, so data stored here takes priority over adapter output at bind.
     */
    public static final String DINAMIC_EXT_KET = "dinamicxConvertData";

    /**
     * Must run before any other callback, since every service field starts null. engine is
     * assigned before initEngine because initEngine registers on it.
     */
    @Override
    public void componentWillMount(MessageView view, MessageFlowViewContract.Props props, MessageFlowViewContract.Interface messageFlow,
                                   IUnitCenterService unitCenterService, ITemplateSyncService templateSyncService, Set<Integer> centerSet,
                                   Set<Integer> leftHeadSet, Set<Integer> rightHeadSet, Map<String,Integer> layout2typeMap){
        this.messageFlow = messageFlow;
        mProps = props;
        mContext = props.getOpenContext().getContext();
        this.identity = props.getIdentify();
        this.type = props.getDataSource();
        pageHelper = new PageHelper(mContext);
        wangXServive = DelayInitContainer.getInstance().get(IDynamicCardService.class, props.getIdentify(), props.getDataSource());
        this.unitCenterService = unitCenterService;
        this.templateSyncService = templateSyncService;
        service = new MsgCardServiceImpl(view);
        this.centerSet = centerSet;
        this.leftHeadSet = leftHeadSet;
        this.rightHeadSet = rightHeadSet;
        this.layout2typeMap = layout2typeMap;
        engine = MsgDinamicxEngine.getInstance().getEngine();
        initEngine();
    }

    /**
     * Sets isDestroyed after destroying the service so that callbacks still in flight return
     * early. Weex identities and create-event keys are kept.
     */
    @Override
    public void componentWillUnmount(){
        dinamicXViewTypeSet.clear();
        dinamicXViewTypeMap.clear();
        service.onDestroyed();
        isDestroyed = true;
    }

    /**
     * Acts only on view types that handleItemViewType both marked and stored a template for; any
     * other holder is left without a view and gets one at bind.
     */
    @Override
    public void onCreateContentHolder(final UnitCenterMessageView.UnitCenterHolder holder, int viewType){
        if(!dinamicXViewTypeSet.contains(viewType)){
            return;
        }
        if(!dinamicXViewTypeMap.containsKey(viewType)){
            return;
        }
        TemplateItem item = dinamicXViewTypeMap.get(viewType);
        final DXTemplateItem dinamicItem = TemplateItem.convertToDinamicItem(item);
        // A null result only logs and returns. The holder then has no root view, and
        // onBindContentHolder resolves the layout itself.
        DXTemplateItem template = engine.a(dinamicItem);
        if(template == null){
            MessageLog.e(TAG, "dinamicx fetchTemplate empty: " + dinamicItem.toString());
            return;
        }
        // When the b field differs from the requested item's, the requested item goes through the
        // list-taking engine call, while this holder still uses the returned template.
        if(template.b != dinamicItem.b){
            List<DXTemplateItem> list = new ArrayList<>(1);
            list.add(dinamicItem);
            engine.a(list);
        }
        com.taobao.android.dinamicx.DXResult<View> result = engine.a(mContext, template);
        // With no view in the result the method returns, and the bind path builds the view.
        holder.dinamicXView = (DXRootView)result.a;
        if(holder.dinamicXView == null){
            return;
        }
        // Lets onChildViewAdded patch image views as the engine adds children to this root.
        holder.dinamicXView.setOnHierarchyChangeListener(this);
        hackDXRootView(holder.dinamicXView);
        holder.parent.addView(holder.dinamicXView);

        // Starts or reuses the Weex service for this template; an empty weexUrl skips it.
        createWeexService(dinamicItem.a(), item.weexUrl);
        // The tag mirrors the template fields. Its weexUrl is what hasWeexService checks later,
        // for clicks and for the create event.
        JSONObject uiData = new JSONObject();
        uiData.put("name", item.name);
        uiData.put("version", item.version);
        uiData.put("url", item.templateUrl);
        uiData.put("weexUrl", item.weexUrl);
        uiData.put("height", item.height);
        holder.dinamicXView.setTag(R.id.message_vo_dinamicx_uidata, uiData);
    }

    /**
     * 图片地址以//开头时补全https协议
     */
    @Override
    public String inspectFinalUrl(String url, int reqWidth, int reqHeight) {
        // A url starting with // gets the https: prefix; null and absolute urls pass through
        // unchanged.
        if(url != null && url.startsWith("//")){
            return "https:" + url;
        }
        return url;
    }

    /**
     * 按布局信息创建并渲染dinamicX卡片，本地无模板时先下载模板并显示占位，失败时降级成文本
     */
    @Override
    public void onBindContentHolder(final UnitCenterMessageView.UnitCenterHolder holder, final MessageVO<Object> vo, final int position, String layoutInfo){
        final Message originMessage = (Message) vo.originMessage;
        try {
            // Only a holder without a root view resolves layoutInfo. It needs nameSpace and
            // layoutId, and falls back to the degrade text when the model or its data is missing.
            if (holder.dinamicXView == null) {
                JSONObject keyObject = JSON.parseObject(layoutInfo);
                UnitCenterLayoutInfoModel unitCenterLayoutInfoModel = (UnitCenterLayoutInfoModel) unitCenterService.getUnitCenterLayoutInfoModel(keyObject.getString("nameSpace"), keyObject.getString("layoutId"));
                if(unitCenterLayoutInfoModel == null){
                    degreeView(holder, vo, position, layoutInfo);
                    return;
                }
                JSONObject layoutData = JSON.parseObject(unitCenterLayoutInfoModel.layoutData);
                if(layoutData == null){
                    degreeView(holder, vo, position, layoutInfo);
                    return;
                }
                JSONObject jsonObject = null;
                // Layout type 1 keeps the template under dynamicXData; every other type uses
                // layoutJson.
                if(unitCenterLayoutInfoModel.layoutType == 1){
                    jsonObject = layoutData.getJSONObject("dynamicXData");
                } else {
                    jsonObject = layoutData.getJSONObject("layoutJson");
                }
                if (jsonObject == null) {
                    degreeView(holder, vo, position, layoutInfo);
                    return;
                }

                // Builds the request from the layout's name, version and url; version lands in
                // field b.
                DXTemplateItem item = new DXTemplateItem();
                item.a = jsonObject.getString("name");
                item.b = jsonObject.getLong("version");
                item.c = jsonObject.getString("url");

                //本地缓存从填充数据源获取模板
                DXTemplateItem cachedItem = engine.a(item);
                // With nothing returned for the item, it goes through the list call and a grey
                // placeholder shows instead, so the row renders only on a later bind, such as
                // after the refresh the notification listener posts.
                if(cachedItem == null){
                    List<DXTemplateItem> list = new ArrayList<>(1);
                    list.add(item);
                    engine.a(list);
                    // A missing height gives a zero-height placeholder.
                    placeHolderView(holder, jsonObject.getInteger("height") != null ? jsonObject.getInteger("height") : 0);
                    return;
                }

                DXResult<View> result = engine.a(mContext, cachedItem);
                holder.dinamicXView = (DXRootView) result.a;
                if (holder.dinamicXView == null) {
                    degreeView(holder, vo, position, layoutInfo);
                    return;
                }
                holder.dinamicXView.setOnHierarchyChangeListener(this);
                holder.parent.addView(holder.dinamicXView);
                // The tag holds the layout JSON, whose weexUrl decides the click and create paths
                // for this view.
                holder.dinamicXView.setTag(R.id.message_vo_dinamicx_uidata, jsonObject);
                createWeexService(item.a(), jsonObject.getString("weexUrl"));
            }
            // A recycled holder may still show a placeholder or degrade text as its first child;
            // that child is removed so only the root view stays.
            if(holder.parent.getChildAt(0) != null && !DXRootView.class.isInstance(holder.parent.getChildAt(0))){
                holder.parent.removeViewAt(0);
            }

            JSONObject uiData = WeexToDinamicXAdapter.getInstance().optuUiData(originMessage, vo);
            DXResult result = null;
            // Data saved by an earlier service reply replaces the adapter's ui data.
            JSONObject dinamicxConvertData = getDinamicxConvertData(originMessage);
            if(dinamicxConvertData != null){
                result = engine.a(holder.dinamicXView, dinamicxConvertData);
            } else {
                result = engine.a(holder.dinamicXView, uiData);
            }
            // Alignment is set before the render result is checked, using the view type found from
            // the message's layout.
            fixDXposition(holder.dinamicXView, originMessage, vo);
            // A failed render logs the error when there is one and swaps in the degrade text.
            if(result.a == null){
                MessageLog.e(TAG, "dinamicx render failed: " + (result.b() ? result.a().toString() : ""));
                degreeView(holder, vo, position, layoutInfo);
                return;
            }

            ((DXRootView)result.a).setTag(R.id.message_flow_vo_tag_id, vo);
            ((DXRootView)result.a).setTag(R.id.message_vo_position_tag, position);
            // sendOnCreateEvent reads the vo and position tags set just above, so they must be set
            // first.
            sendOnCreateEvent(mProps, holder.dinamicXView);
        } catch (Throwable e){
            // After logging and showing the degrade text, the error is rethrown so the caller
            // still sees the failure.
            MessageLog.e(TAG, e);
            degreeView(holder, vo, position, layoutInfo);
            throw e;
        }
    }

    /**
     * When centerType is 4 and the layout is non-empty, the key is layout plus headType; for
     * example, layout "L" with headType 1 gives "L1". Otherwise the key is layout plus messageId
     * plus clientId. The Integer is unboxed on return.
     */
    private int getItemType(Message message, MessageVO vo){
        String layout = templateSyncService.getLayout(vo.msgType);
        int centerType = unitCenterService.onCheckUnitCenterCompatible(layout);
        String layoutMapKey = null;
        if(centerType == 4 && !TextUtils.isEmpty(layout)){
            layoutMapKey = layout + vo.headType;
        } else {
            layoutMapKey = templateSyncService.getLayout(vo.msgType) + message.getMsgCode().getMessageId() + message.getMsgCode().getClientId();
        }
        return layout2typeMap.get(layoutMapKey);
    }

    /**
     * Clears all three alignment rules so that exactly one rule is in force after the caller adds
     * its own.
     */
    private void resetLayoutParam(RelativeLayout.LayoutParams layoutParams){
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
    }

    /**
     * The cast assumes the root view sits in a parent that gives it RelativeLayout params.
     */
    private void fixDXposition(DXRootView dxRootView, Message message, MessageVO<Object> vo){
        int viewType = getItemType(message, vo);
        if(leftHeadSet.contains(viewType)){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dxRootView.getLayoutParams();
            resetLayoutParam(layoutParams);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if(rightHeadSet.contains(viewType)){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dxRootView.getLayoutParams();
            resetLayoutParam(layoutParams);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dxRootView.getLayoutParams();
            resetLayoutParam(layoutParams);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
    }

    /**
     * 记录dinamicX的ItemViewType，并按布局信息保存对应的模板
     */
    @Override
    public void handleItemViewType(MessageVO<Object> vo, @NonNull IComponentizedListItem.ItemViewTypeHelper helper, int viewType, String layoutInfo){
        // The type is marked before any check, so it counts as DinamicX even when no template can
        // be stored. onCreateContentHolder then skips it, and bind builds the view from
        // layoutInfo.
        dinamicXViewTypeSet.add(viewType);
        if(TextUtils.isEmpty(layoutInfo) ){
            return;
        }
        JSONObject keyObject = JSON.parseObject(layoutInfo);
        UnitCenterLayoutInfoModel unitCenterLayoutInfoModel = (UnitCenterLayoutInfoModel) unitCenterService.getUnitCenterLayoutInfoModel(keyObject.getString("nameSpace"), keyObject.getString("layoutId"));
        if(unitCenterLayoutInfoModel == null ||TextUtils.isEmpty(unitCenterLayoutInfoModel.layoutData)){
            return;
        }
        JSONObject layoutData = JSON.parseObject(unitCenterLayoutInfoModel.layoutData);
        JSONObject jsonObject = null;
        if(unitCenterLayoutInfoModel.layoutType == 1){
            jsonObject = layoutData.getJSONObject("dynamicXData");
        } else {
            jsonObject = layoutData.getJSONObject("layoutJson");
        }
        if(jsonObject == null){
            return;
        }
        // The Weex script comes from the template sync service by message type, not from the
        // layout, and height may be null here.
        TemplateItem item = new TemplateItem(jsonObject.getString("name"), jsonObject.getLong("version"), jsonObject.getString("url"), templateSyncService.getWeexJs(vo.msgType), jsonObject.getInteger("height"));
        dinamicXViewTypeMap.put(viewType, item);
    }

    /**
     * When the first child is the holder's root view, the reference is cleared so that the next
     * bind rebuilds the view. The text view carries the same vo and position tags as a rendered
     * card.
     */
    private void degreeView(UnitCenterMessageView.UnitCenterHolder holder, final MessageVO<Object> vo, final int position, String layoutInfo){
        if(holder.parent.getChildAt(0) != null){
            if(holder.parent.getChildAt(0) == holder.dinamicXView){
                holder.dinamicXView = null;
            }
            holder.parent.removeViewAt(0);
        }
        TextView tv = new TextView(mContext);
        tv.setText(message.taobao.com.message_ui.R.string.mp_get_degrade_text);
        tv.setTag(message.taobao.com.message_ui.R.id.message_flow_vo_tag_id, vo);
        tv.setTag(message.taobao.com.message_ui.R.id.message_vo_position_tag, position);
        holder.parent.addView(tv);
    }

    /**
     * 本地无模板时按模板高度显示占位
     */
    private void placeHolderView(UnitCenterMessageView.UnitCenterHolder holder, int height){
        // Removes only the first child; on this path the holder has no root view yet.
        if(holder.parent.getChildAt(0) != null){
            holder.parent.removeViewAt(0);
        }
        LinearLayout linearLayout = new LinearLayout(mContext);
        // Sizes scale from a 750-unit design width. On a 1080 px screen with height 300, the
        // height is 1080/750*300 = 432 px and the width is 488*1.44 = 702.72, cut to 702.
        int realHeight = (int)((float)DisplayUtil.getScreenWidth() / 750 * height);
        int realWidth = (int)((float)DisplayUtil.getScreenWidth() / 750 * 488);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(realWidth, realHeight));
        linearLayout.setBackgroundColor(Color.parseColor("#F4F4F4"));
        holder.parent.addView(linearLayout);
    }

    /**
     * Empty identity or url logs and returns. A repeated identity returns at once, so each
     * template gets one WeexComponent, assembled into the flow. The cast requires messageFlow to
     * be an AbsComponentGroup.
     */
    private void createWeexService(final String identity, final String wxUrl){
        if(TextUtils.isEmpty(identity) || TextUtils.isEmpty(wxUrl)){
            MessageLog.e(TAG, "createWeexService params identity: " + identity + " url: " + wxUrl);
            return;
        }
        if(weexCreatedSet.contains(identity)){
            return;
        }
        weexCreatedSet.add(identity);
        WeexComponent weexComponent = new WeexComponent();
        WeexContract.WeexProps weexProps = new WeexContract.WeexProps(mProps.getOpenContext(), mProps.getParentView());
        WeexVO weexVO = new WeexVO();
        weexVO.wxUrl = wxUrl;
        weexProps.setWeexVO(weexVO);
        weexProps.setCacheTime(Integer.MAX_VALUE);
        AbsComponentGroup group = (AbsComponentGroup) messageFlow;
        group.assembleComponent(weexComponent, weexProps);
        // Only the render-fail event is acted on. It frees the identity so a later call can
        // rebuild; returning false leaves the event to other handlers.
        weexComponent.registerEventHandler("Dinamicx_Weex", new IEventHandler() {
            @Override
            public boolean handleEvent(BubbleEvent<?> event) {
                if ("event.base.weex.renderFail".equals(event.name)) {
                    weexCreatedSet.remove(identity);
                    MessageLog.e(TAG, "weexComponent render weex failed");
                }
                return false;
            }
        });
    }

    /**
     * Reads the template from a service reply; identity is name_version, so name "card" with
     * version "3" gives "card_3".
     */
    private void createWeexService(JSONObject data){
        if(data == null){
            return;
        }
        JSONObject template = data.getJSONObject("template");
        if(template == null){
            return;
        }
        final String name = template.getString("name");
        final String version = template.getString("version");
        final String wxUrl = template.getString("weexUrl");
        String identity = name + "_" + version;
        createWeexService(identity, wxUrl);
    }


    /**
     * A notification whose list is non-empty triggers a full list refresh, posted to the UI thread
     * because adapter changes must run there.
     */
    private void initEngine(){
        engine.a(new IDXNotificationListener() {
            @Override
            public void onNotificationListener(DXNotificationResult dxNotificationResult) {
                if (dxNotificationResult != null && dxNotificationResult.a != null && dxNotificationResult.a.size() > 0) {
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            messageFlow.notifyAllRangeChanged();
                        }
                    });
                }
            }
        });
        // Templates fire mpTap and mpLTap through their hashes; both go to sendClickEvent and
        // differ only in the action name.
        engine.a(DXHashUtil.a("mpTap"), new DXAbsEventHandler() {
            @Override
            public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext dxRuntimeContext) {
                sendClickEvent("click", event, args, dxRuntimeContext);
            }
        });
        engine.a(DXHashUtil.a("mpLTap"), new DXAbsEventHandler() {
            @Override
            public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext dxRuntimeContext) {
                sendClickEvent("longClick", event, args, dxRuntimeContext);
            }
        });
    }

    /**
     * args[0] is required as the event id. Checkbox and switch events add an eventType and an
     * on/off status. The vo, layout JSON and position come from tags on the runtime context's
     * view, so that view must carry the tags set at bind.
     */
    private void sendClickEvent(String action, DXEvent event, Object[] args, DXRuntimeContext runtimeContext) {
        if(!checkArgs(args)) return;
        JSONObject jseventType = new JSONObject();
        if(event instanceof DXCheckBoxEvent){
            DXCheckBoxEvent checkBoxEvent = (DXCheckBoxEvent)event;
            jseventType.put("eventType", "checkBox");
            JSONObject eventValue = new JSONObject();
            eventValue.put("status", checkBoxEvent.a() ? "on" : "off");
            jseventType.put("eventValue", eventValue);
        } else if(event instanceof DXSwitchEvent){
            DXSwitchEvent switchEvent = (DXSwitchEvent)event;
            jseventType.put("eventType", "switch");
            JSONObject eventValue = new JSONObject();
            eventValue.put("status", switchEvent.a() ? "on" : "off");
            jseventType.put("eventValue", eventValue);
        }
        final MessageVO<Object> vo = (MessageVO<Object>) runtimeContext.n().getTag(R.id.message_flow_vo_tag_id);
        final JSONObject jsonObject = (JSONObject) runtimeContext.n().getTag(R.id.message_vo_dinamicx_uidata);
        final int position = (int)runtimeContext.n().getTag(R.id.message_vo_position_tag);
        JSONObject params = getParams(mProps, vo, args);
        params.put("event", jseventType);
        // Without a weexUrl the event never reaches the service; a non-empty string in args[1] is
        // run as an action URL instead.
        if(!hasWeexService(jsonObject)){
            if(args.length >= 2 && (args[1] instanceof String)){
                String url = (String)args[1];
                if(!TextUtils.isEmpty(url)){
                    openWangX(Arrays.asList(url), runtimeContext.n());
                }
            }
            return;
        }
        // Only the exact action "click" goes to onClick, and anything else goes to onLongClick;
        // both replies share clickEventCallBack.
        if(action.equals("click")){
            service.onClick(params, getData(vo, jsonObject), getUniqueKey(vo, args), new WeexCallback() {
                @Override
                public void onData(JSONObject jsonObject, boolean success, boolean fail) {
                    clickEventCallBack(vo, position, args, runtimeContext.n(), jsonObject, success, fail);
                }
            });
        } else {
            service.onLongClick(params, getData(vo, jsonObject), getUniqueKey(vo, args), new WeexCallback() {
                @Override
                public void onData(JSONObject jsonObject, boolean success, boolean fail) {
                    clickEventCallBack(vo, position, args, runtimeContext.n(), jsonObject, success, fail);
                }
            });
        }
    }

    /**
     * A failed reply rebuilds the Weex service from the reply's template. A success applies the
     * reply data. A reply that is neither falls back to the args[1] action URL.
     */
    private void clickEventCallBack(final MessageVO<Object> vo, final int position, Object[] args, View view, JSONObject jsonObject, boolean success, boolean fail){
        if(isDestroyed){
            return;
        }
        if(fail){
            createWeexService(jsonObject);
            return;
        }
        if(success){
            refreshMessageCard(vo, jsonObject, position);
        } else {
            if(args.length >= 2 && (args[1] instanceof String)){
                String url = (String)args[1];
                if(!TextUtils.isEmpty(url)){
                    openWangX(Arrays.asList(url), view);
                }
            }
        }
    }

    /**
     * The message key is recorded before the weexUrl check, so a card without Weex is also marked
     * and never sent again.
     */
    private void sendOnCreateEvent(final MessageFlowViewContract.Props props, final DXRootView dxRootView){
        final MessageVO<Object> vo = (MessageVO<Object>) dxRootView.getTag(R.id.message_flow_vo_tag_id);
        Message originMessage = (Message) vo.originMessage;
        String messageId = originMessage.getMsgCode().getMessageId() + originMessage.getMsgCode().getClientId();
        if(cardOnCreatedSet.contains(messageId)){
            return;
        } else {
            cardOnCreatedSet.add(messageId);
        }
        final JSONObject layoutWithData = (JSONObject)dxRootView.getTag(R.id.message_vo_dinamicx_uidata);
        if(!hasWeexService(layoutWithData)){
            return;
        }
        // The service call runs on a background task, and the position tag is read inside it. The
        // reply applies the same fail and success rules as clicks, minus the URL fallback.
        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                final int position = (int)dxRootView.getTag(R.id.message_vo_position_tag);
                JSONObject params = getParams(props, vo, null);
                service.onCreate(params, getData(vo, layoutWithData), getUniqueKey(vo, null), new WeexCallback() {
                    @Override
                    public void onData(JSONObject jsonObject, boolean success, boolean fail) {
                        if(isDestroyed){
                            return;
                        }
                        if(fail){
                            createWeexService(jsonObject);
                            return;
                        }
                        if(success){
                            refreshMessageCard(vo, jsonObject, position);
                        }
                    }
                });
            }
        });
    }

    /**
     * Applies only when the reply has a data object and saveDataToDB is the string "true".
     * Converted data goes into ext info; otherwise the item is serialized into the message data.
     * Only that one row is then refreshed.
     */
    private void refreshMessageCard(final MessageVO<Object> vo, JSONObject jsonObject, int position){
        if(jsonObject == null || jsonObject.getJSONObject("data") == null){
            return;
        }
        String saveDataToDB = jsonObject.getString("saveDataToDB");
        if(!"true".equals(saveDataToDB)){
            return;
        }
        JSONObject data = jsonObject.getJSONObject("data");
        JSONObject item = data.getJSONObject("item");
        JSONObject dinamicxConvertData = data.getJSONObject(DINAMIC_EXT_KET);
        if(null != dinamicxConvertData){
            ((Message)vo.originMessage).getExtInfo().put(DINAMIC_EXT_KET, dinamicxConvertData);
        } else {
            ((Message)vo.originMessage).setMsgData(JSON.toJSONString(item));
        }
        messageFlow.notifyItemRangeChanged(position, 1, null);
    }

    /**
     * Bundles the conversation props, the environment map, the converted message and the raw args;
     * args is null for the create event.
     */
    private JSONObject getParams(MessageFlowViewContract.Props props, MessageVO<Object> vo, Object[] args){
        JSONObject jsonObject = new JSONObject();
        JSONObject conversationInfo = new JSONObject();
        conversationInfo.put("targetId", props.getTarget().getTargetId());
        conversationInfo.put("targetType", props.getTarget().getTargetType());
        conversationInfo.put("bizType", props.getBizType());
        conversationInfo.put("identifier", props.getIdentify());
        jsonObject.put("props", conversationInfo);
        jsonObject.put("MSG$Env", getEnv(props, vo, (Message)vo.originMessage));
        if(vo.originMessage != null){
            jsonObject.put("message", JSMessageConvert.convert((Message) vo.originMessage));
        }
        jsonObject.put("args", args);
        return jsonObject;
    }

    /**
     * Returns an empty map when any input is null. For entity type U or G the conversation code is
     * converted to its older form; other types keep it as is.
     */
    private Map<String, String> getEnv(final MessageFlowViewContract.Props props, MessageVO messageVO,  Message message){
        Map<String, String> map = new HashMap<>();
        if(message == null || messageVO == null || props == null){
            return map;
        }
        String old = ((Message) messageVO.originMessage).getConvCode().getCode();
        if ("U".equals(props.getEntityType())) {
            old = AmpUtil.new2OldPrivateCcode(old);
        } else if ("G".equals(props.getEntityType())) {
            old = AmpUtil.new2OldGroupCcode(old);
        }
        map.put("userId", props.getTarget().getTargetId());
        map.put("version", "3");
        map.put("code", message.getMsgCode().getMessageId());
        // code and id both carry the messageId, and version is fixed at "3".
        map.put("id", message.getMsgCode().getMessageId());
        map.put("templateId", String.valueOf(message.getMsgType()));
        map.put("ccode", old);
        map.put("sendId", message.getSender().getTargetId());
        map.put("sendNick", messageVO.senderName);;
        map.put("senderId", ((Message) messageVO.originMessage).getSender().getTargetId());
        map.put("senderNick", messageVO.senderName);;
        map.put("identifier", props.getIdentify());

        // bizType and target fields are added only when the message has a conversation identifier,
        // and target fields also need a target.
        if (null != message.getConversationIdentifier()) {
            map.put("bizType", "" + message.getConversationIdentifier().getBizType());
            if (null != message.getConversationIdentifier().getTarget()) {
                map.put("targetType", message.getConversationIdentifier().getTarget().getTargetType());
                map.put("targetId", message.getConversationIdentifier().getTarget().getTargetId());
            }
        }
        return map;
    }

    /**
     * Pairs the template JSON with fresh ui data from the adapter, so the service sees the
     * message's current content.
     */
    private JSONObject getData(MessageVO<Object> vo, JSONObject template){
        Message msg = (Message) vo.originMessage;
        JSONObject item = WeexToDinamicXAdapter.getInstance().optuUiData(msg, vo);
        JSONObject data = new JSONObject();
        data.put("template", template);
        data.put("item", item);
        return data;
    }

    /**
     * With messageId "m1", clientId "c1" and args[0] "btn" the key is "m1c1_btn"; a non-string
     * args[0] gives "m1c1_", and null or empty args give "m1c1".
     */
    private String getUniqueKey(MessageVO<Object> vo, Object[] args){
        Message originMessage = (Message) vo.originMessage;
        String key = originMessage.getMsgCode().getMessageId() + originMessage.getMsgCode().getClientId();
        if(!checkArgs(args)){
            return key;
        }
        key = key + "_" + (args[0] instanceof String ? (String)args[0] : "");
        return key;
    }

    /**
     * Rejects null or empty args; the message is logged only in debug builds.
     */
    private boolean checkArgs(Object[] args){
        if(args == null || args.length < 1) {
            if(Env.isDebug()){
                LocalLog.e(TAG, "点击事件参数错误，需要id");
            }
            return false;
        }
        return true;
    }

    /**
     * A non-empty weexUrl in the tagged JSON is the sole test for routing events to the Weex
     * service.
     */
    private boolean hasWeexService(JSONObject template){
        if(template == null){
            return false;
        }
        String weexUrl = template.getString("weexUrl");
        return !TextUtils.isEmpty(weexUrl);
    }

    @Override
    public void onChildViewAdded(View view, View view1) {
        // Patches the whole subtree of each newly added child.
        hackTURLImageView(view);
    }

    /**
     * Descends into groups; image views load at their layout-param size and pass urls through
     * inspectFinalUrl.
     */
    private void hackTURLImageView(View view){
        if(view instanceof ViewGroup){
            for(int i = 0, size = ((ViewGroup) view).getChildCount(); i < size; ++i){
                hackTURLImageView(((ViewGroup) view).getChildAt(i));
            }
        } else if(view instanceof TUrlImageView){
            TUrlImageView tUrlImageView = (TUrlImageView)view;
            // true：按LayoutParams中的尺寸加载图片
            tUrlImageView.enableSizeInLayoutParams(true);
            tUrlImageView.setFinalUrlInspector(this);
        }
    }

    /**
     * The hackDX tag marks a root view as done, so the two-argument engine call with an empty
     * object runs at most once per root view.
     */
    private void hackDXRootView(DXRootView dxRootView){
        if(dxRootView == null){
            return;
        }
        if(dxRootView.getTag(R.id.hackDX) != null){
            return;
        }
        engine.a(dxRootView, new JSONObject());
        dxRootView.setTag(R.id.hackDX, new Object());
    }

    /**
     * Removal needs no cleanup, since patched image views hold no state in this handler.
     */
    @Override
    public void onChildViewRemoved(View view, View view1) {

    }

    /**
     * Runs the URLs through the dynamic card service with this conversation's identifier; every
     * callback is empty, so results and errors are ignored.
     */
    private void openWangX(final List<String> actionUrls, View view){
        wangXServive.callActions(mContext, actionUrls, mProps.getIdentify(), view, null, new IDynamicCardService.IActionCallback() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccessResultIntent(int i, Intent intent) {
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
            }
        });
    }

    /**
     * Returns null when the message, its ext info or the key is missing. The cast assumes the
     * JSONObject stored by refreshMessageCard.
     */
    private JSONObject getDinamicxConvertData(Message message){
        if(message == null){
            return null;
        }
        Map<String, Object> extInfo = message.getExtInfo();
        if(extInfo == null){
            return null;
        }
        if(!extInfo.containsKey(DINAMIC_EXT_KET)){
            return null;
        }
        return (JSONObject)extInfo.get(DINAMIC_EXT_KET);
    }
}
