package com.taobao.message.ui.messageflow.view.extend.unitcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.extmodel.message.MessageExtUtil;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.util.AmpUtil;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.ui.chatinput.extend.expand.DensityUtil;
import com.taobao.message.ui.messageflow.R;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.MessageViewHolder;
import com.taobao.message.ui.messageflow.view.extend.base.BizMessageView;
import com.taobao.message.ui.messageflow.view.extend.unitcenter.handler.DinamicXHandler;
import com.taobao.message.ui.messageflow.view.extend.unitcenter.handler.WeexToDinamicXAdapter;
import com.taobao.message.uibiz.service.dynamiccard.IDynamicCardService;
import com.taobao.message.uibiz.service.templatesync.ITemplateSyncService;
import com.taobao.message.uibiz.service.unitcenter.IUnitCenterService;
import com.taobao.message.uibiz.service.unitcenter.lisenter.IUnitCenterClickLisenter;
import com.taobao.message.uibiz.service.unitcenter.lisenter.IUnitCenterNameLisenter;
import com.taobao.message.uibiz.service.unitcenter.lisenter.IUnitCenterViewLisenter;
import com.taobao.message.uibiz.service.unitcenter.model.UnitCenterParams;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.unit.center.data.UnitCenterTemplateData;
import com.taobao.unit.center.mtop.UnitCenterLayoutInfoModel;
import com.taobao.wangxin.inflater.data.bean.Template;
import com.taobao.wangxin.inflater.flex.view.box.RoundedRelativeLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Exported under NAME with the preload and register flags; one instance acts as the long-press,
 * template-sync, click, name and view listener, and passes itself to each service.
 */
@ExportComponent(preload = true, register = true, name = UnitCenterMessageView.NAME)
public class UnitCenterMessageView extends BizMessageView<Object, UnitCenterMessageView.UnitCenterHolder>
        implements LongClickListenRelativeLayout.OnLongPressListener, ITemplateSyncService.ISyncLisenter, IUnitCenterClickLisenter,
        IUnitCenterNameLisenter, IUnitCenterViewLisenter {

    private static final String TAG = "UnitCenterMessageView";

    public static final String NAME = "component.message.flowItem.unitcenter";

    /**
     * Supplies the template string for a message type and the style of a template; it is set in
     * componentWillMount.
     */
    private ITemplateSyncService templateSyncService;
    /**
     * Looked up per identifier and data source; onClickEvent uses it to run flex-template actions.
     */
    private IDynamicCardService dynamicCardService;

    /**
     * Context from the props; used to inflate the degrade view, convert the corner radius, and
     * build the rounded weex wrapper.
     */
    private Activity activity;

    private IUnitCenterService unitCenterService;

    private String type;

    private String identifier;
    /**
     * Turned into a string, this becomes the unit-center key in every bind and the key destroyed
     * on unmount.
     */
    private int cvsType;
    /**
     * "U" or "G" selects how the conversation code is converted for the weex environment; any
     * other value leaves it unchanged.
     */
    private String entityType;

    /**
     * Maps the key built in getItemViewType to its allocated view type; the DinamicX handler
     * receives this same map instance.
     */
    private Map<String,Integer> layout2typeMap = new HashMap<>();

    /**
     * View types shown centered: those with an empty template or a "card" style.
     */
    private Set<Integer> centerSet = new HashSet<>();

    /**
     * View types for received bubble-style messages, aligned left with head type 1.
     */
    private Set<Integer> leftHeadSet = new HashSet<>();

    /**
     * View types for sent bubble-style messages, aligned right with head type 2. A type whose
     * style is neither bubble nor card lands in none of the three sets, so bind treats it as
     * centered.
     */
    private Set<Integer> rightHeadSet = new HashSet<>();

    /**
     * Corner radius in pixels for the weex wrapper; it stays 0 until componentWillMount converts
     * 12dp.
     */
    private float radius = 0;

    /**
     * Maps a message's raw msgData string to its MD5 string, holding at most 60 entries, so
     * fastKey does not rehash repeated payloads.
     */
    @SuppressLint("NewApi") private LruCache<String,String> md5Cache = new LruCache<String, String>(60);

    /**
     * Holds native views from the compatibility-2 path under their fastKey, at most 60 entries.
     */
    @SuppressLint("NewApi") private LruCache<String,View> viewCache = new LruCache<String, View>(60);

    /**
     * Owns the DinamicX rendering path; it is wired to the shared sets and map at mount.
     */
    private DinamicXHandler dinamicXHandler = new DinamicXHandler();

    /**
     * No separate MVP view, presenter or parent component is supplied; all three of these
     * overrides return null.
     */
    @Override
    @Nullable
    protected BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    @Override
    @Nullable
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return null;
    }

    @Override
    public MessageFlowViewContract.Interface getParentComponent() {
        return null;
    }

    /**
     * Both caches are cleared so that evicted views and hashes are released. The unit-center
     * instance for this cvsType key is destroyed and the three listeners are removed only when the
     * service was found.
     */
    @Override
    @SuppressLint("NewApi")
    public void componentWillUnmount() {
        super.componentWillUnmount();
        viewCache.evictAll();
        md5Cache.evictAll();
        // No null check here: componentWillMount must already have set templateSyncService.
        templateSyncService.removeSyncLisenter(this);
        if(unitCenterService != null){
            unitCenterService.onDestroyUnitCenter(String.valueOf(cvsType));
            unitCenterService.removeIUnitCenteNameLisenter(this);
            unitCenterService.removeUnitCenterViewLisenter(this);
            unitCenterService.removeUnitCenterClickLisenter(this);
        }
        dinamicXHandler.componentWillUnmount();
    }

    @Override
    public void componentWillMount(MessageFlowViewContract.Props props) {
        super.componentWillMount(props);
        // Every field read later by bind, getItemViewType and onClickEvent is filled here, so this
        // must precede them.
        identifier = props.getIdentify();
        type = props.getDataSource();
        activity = props.getOpenContext().getContext();
        cvsType = props.getCvsType();
        entityType = props.getEntityType();
        templateSyncService = DelayInitContainer.getInstance().get(ITemplateSyncService.class);
        // Registering makes onSync fire when templates change.
        templateSyncService.addSyncLisenter(this);
        dynamicCardService = DelayInitContainer.getInstance().get(IDynamicCardService.class,props.getIdentify(),props.getDataSource());
        unitCenterService = DelayInitContainer.getInstance().get(IUnitCenterService.class);
        radius = DensityUtil.dip2px(activity, 12f);
        // The handler gets the same set and map instances, so a view type recorded by either side
        // is visible to both.
        dinamicXHandler.componentWillMount(this, props, messageFlow, unitCenterService, templateSyncService, centerSet, leftHeadSet, rightHeadSet, layout2typeMap);
    }

    /**
     * Maps the view type to the bubble head type for the wrapper: 1 for left-bubble types, 2 for
     * right-bubble types, 0 otherwise.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //bubbleStyle 样式
        int headType=0;
        if(leftHeadSet.contains(viewType)){
            headType=1;
        }else if(rightHeadSet.contains(viewType)){
            headType=2;
        }
        // The wrapper builds the outer item; the unit-center content is built inside its tvContent
        // layout.
        MessageViewHolder viewHolder = wrapViewHolderHelper.onCreateViewHolder(parent.getContext(), parent,headType);
        UnitCenterHolder holder = onCreateContentHolder(viewHolder.tvContent,viewType);
        // Long presses on the content layout reach onLongPress, which reads the MessageVO and
        // position that bind tags onto holder.itemView, which is this same layout.
        holder.parent.setOnLongPressListener(this);
        viewHolder.setContent(holder);
        return viewHolder;
    }


    /**
     * The inflated root is cast to LongClickListenRelativeLayout by the holder, so the layout's
     * root must be that class. The DinamicX handler prepares the holder for this view type only
     * when DinamicX is enabled.
     */
    @Override
    protected UnitCenterHolder onCreateContentHolder(RelativeLayout parent,int viewType) {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_unit,parent,false);
        UnitCenterHolder unitCenterHolder = new UnitCenterHolder(viewGroup);
        if(WeexToDinamicXAdapter.getInstance().isEnableDinamicX()) {
            dinamicXHandler.onCreateContentHolder(unitCenterHolder, viewType);
        }
        return unitCenterHolder;
    }

    @Override
    @SuppressLint("NewApi")
    protected void onBindContentHolder(UnitCenterHolder holder, MessageVO<Object> data, int position) {
        Message originMessage = (Message) data.originMessage;
        // The template is fetched again on every bind, so a template that changed after a sync is
        // picked up when the flow is refreshed.
        String templateData = templateSyncService.getLayout(data.msgType);
        // 1: weex, 2: native view, 3: layout-info weex, 4: DinamicX
        int compatibleType = unitCenterService.onCheckUnitCenterCompatible(templateData);
        UnitCenterParams unitCenterParams = new UnitCenterParams();
        unitCenterParams.context = activity;
        unitCenterParams.key = String.valueOf(cvsType);
        unitCenterParams.msgData = originMessage;
        unitCenterParams.jsonMsgData = originMessage.getMsgData();
        unitCenterParams.templateData = templateData;
        unitCenterParams.viewLisenter = this;
        unitCenterParams.clickLisenter = this;
        // Scales 750-unit design sizes to screen pixels: on a 1080 px screen the scale is 1.44, so
        // a declared height of 200 becomes 288 px.
        unitCenterParams.wxScale = (float) DisplayUtil.getScreenWidth() / 750f;
        // Matches the per-message key from getItemViewType. When there is no entry, viewType is
        // null; HashSet.contains(null) is then false for both head sets, so the item is laid out
        // as centered.
        String key = templateData + originMessage.getMsgCode().getMessageId() + originMessage.getMsgCode().getClientId();
        Integer viewType = layout2typeMap.get(key);
        // Weex path: the template URL, data and height all come from the message's own JSON
        // (wxTplUrl, wxData, wxOpt.height). Empty msgData leaves the URL and data as "" and the
        // height as 0.
        if(compatibleType == 1){
            String wxURL = "";
            String wxData = "";
            int wxHeight = 0;
            if(!TextUtils.isEmpty(originMessage.getMsgData())){
                JSONObject jsonObject = JSONObject.parseObject(originMessage.getMsgData());
                if(jsonObject.containsKey("wxTplUrl")){
                    wxURL = jsonObject.getString("wxTplUrl");
                }
                if(jsonObject.containsKey("wxData")){
                    String tempData = jsonObject.getString("wxData");
                    // wxData must parse to a JSON object. An empty value, an array or a primitive
                    // is replaced by an empty map, so the environment entry is still attached.
                    Map<String,Object> wxDataMap = null;
                    if(!TextUtils.isEmpty(tempData)){
                        Object object= JSON.parse(tempData);
                        if(object instanceof Map){
                            wxDataMap = (Map<String, Object>) object;
                        }
                    }
                    if(wxDataMap == null){
                        wxDataMap = new HashMap<>();
                    }
                    String cCode = ((Message) data.originMessage).getConvCode().getCode();
                    // The conversation code is converted for private ("U") or group ("G")
                    // conversations before it goes into the environment.
                    if("U".equals(entityType)){
                        cCode = AmpUtil.new2OldPrivateCcode(cCode);
                    }else if("G".equals(entityType)){
                        cCode = AmpUtil.new2OldGroupCcode(cCode);
                    }
                    // The environment is added under "MSG$Env". Both code and id carry the message
                    // id, and the sender id and nick are each stored under two keys.
                    Map<String,Object> msgEnv = new HashMap<>();
                    msgEnv.put("userId",getProps().getTarget().getTargetId());
                    msgEnv.put("version",3);
                    msgEnv.put("code",((Message) data.originMessage).getMsgCode().getMessageId());
                    msgEnv.put("id",((Message) data.originMessage).getMsgCode().getMessageId());
                    msgEnv.put("templateId",String.valueOf(originMessage.getMsgType()));
                    msgEnv.put("ccode",cCode);
                    msgEnv.put("sendId",((Message) data.originMessage).getSender().getTargetId());
                    msgEnv.put("sendNick",data.senderName);
                    msgEnv.put("senderId",((Message) data.originMessage).getSender().getTargetId());
                    msgEnv.put("senderNick",data.senderName);
                    msgEnv.put("identifier",identifier);
                    if(jsonObject.containsKey("wxIdentity")){
                        msgEnv.put("identity",jsonObject.getString("wxIdentity"));
                    }
                    // bizType is added only when the conversation identifier exists, and
                    // targetType and targetId only when its target also exists.
                    if(originMessage.getConversationIdentifier() != null){
                        msgEnv.put("bizType",originMessage.getConversationIdentifier().getBizType());
                        if(originMessage.getConversationIdentifier().getTarget() != null){
                            msgEnv.put("targetType",originMessage.getConversationIdentifier().getTarget().getTargetType());
                            msgEnv.put("targetId",originMessage.getConversationIdentifier().getTarget().getTargetId());
                        }
                    }
                    wxDataMap.put("MSG$Env",msgEnv);
                    // If the message has no wxData key, the weex data stays "" and no environment
                    // is sent.
                    wxData = JSON.toJSONString(wxDataMap);
                }
                if(jsonObject.containsKey("wxOpt")){
                    JSONObject wxOpt = jsonObject.getJSONObject("wxOpt");
                    if(wxOpt != null &&wxOpt.containsKey("height")){
                        wxHeight = (int) (wxOpt.getInteger("height") * unitCenterParams.wxScale);
                    }
                }
            }
            unitCenterParams.wxURL = wxURL;
            unitCenterParams.wxData = wxData;
            // Bubble types use 65.07% of the screen width and all others 93.6%: on a 1080 px
            // screen that is 702 px or 1010 px after truncation.
            if(leftHeadSet.contains(viewType) || rightHeadSet.contains(viewType)){
                unitCenterParams.wxWidth = (int) (DisplayUtil.getScreenWidth() * 0.65066665f);
            }else{
                unitCenterParams.wxWidth = (int) (DisplayUtil.getScreenWidth() * 0.936f);
            }
            unitCenterParams.wxHeight = wxHeight;
            // The params a holder's weex view was built with are kept as that view's tag. With the
            // same URL, the existing view is reused and refreshed with the new params and its
            // previous zyDomainModel; with a different URL, the service creates a new view.
            UnitCenterParams currentParams = null;
            if(holder.wxView != null && holder.wxView.getTag() != null && holder.wxView.getTag() instanceof UnitCenterParams){
                currentParams = (UnitCenterParams) holder.wxView.getTag();
            }
            View weexView = null;
            if(currentParams != null) {
                if (currentParams.wxURL.equals(unitCenterParams.wxURL)) {
                    weexView = holder.wxView;
                    unitCenterService.onUnitCenterRefreshWeexView(unitCenterParams,currentParams.zyDomainModel);
                }else{
                    weexView = unitCenterService.onUnitCenterWeexView(unitCenterParams);
                }
            }else{
                weexView = unitCenterService.onUnitCenterWeexView(unitCenterParams);
            }
            // With no weex view, a degrade tip is appended to the parent; this path does not
            // remove existing children first.
            if(weexView == null){
                View view = degreeView();
                holder.parent.addView(view);
            }else if(holder.wxView == null){
                weexView.setTag(unitCenterParams);
                holder.wxView = weexView;
                RoundedRelativeLayout roundedRelativeLayout = new RoundedRelativeLayout(activity);
                roundedRelativeLayout.setRadius(radius);
                roundedRelativeLayout.addView(weexView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // A ViewGroup skips its own drawing by default; enabling it lets the rounded
                // layout draw its clipped corners.
                roundedRelativeLayout.setWillNotDraw(false);
                // The wrapper takes the computed weex width and height, then is aligned left,
                // right or centered according to the head set of the view type.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(unitCenterParams.wxWidth,unitCenterParams.wxHeight);
                if(leftHeadSet.contains(viewType)){
                    RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(layoutParams.width,layoutParams.height);
                    relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    holder.parent.addView(roundedRelativeLayout,relativeLayoutParams);
                } else if (rightHeadSet.contains(viewType)) {
                    RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(layoutParams.width,layoutParams.height);
                    relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    holder.parent.addView(roundedRelativeLayout,relativeLayoutParams);
                }else {
                    RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(layoutParams.width,layoutParams.height);
                    relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    holder.parent.addView(roundedRelativeLayout,relativeLayoutParams);
                }
            }
        }else if(compatibleType == 4 && WeexToDinamicXAdapter.getInstance().isEnableDinamicX()) {
            dinamicXHandler.onBindContentHolder(holder, data, position, templateData);
        }else{
            View view = null;
            String fastKey = "";
            // Native path: any cached view under the same key is detached from its old parent
            // before the service builds a view. The new view then replaces that cache entry,
            // because a View can have only one parent.
            if(compatibleType == 2){
                fastKey = fastKey((Message) data.originMessage);
                View target = viewCache.get(fastKey);
                if(target != null){
                    ViewParent viewParent = target.getParent();
                    if(viewParent != null && ViewGroup.class.isInstance(viewParent)){
                        ((ViewGroup)viewParent).removeView(target);
                    }
                }
                view = unitCenterService.onUnitCenterView(unitCenterParams);
            }else if(compatibleType == 3){
                // Layout-info path: the raw message JSON is the weex data, while the URL and
                // scaled height come from the layout-info model found by the template's nameSpace
                // and layoutId.
                unitCenterParams.wxData = unitCenterParams.jsonMsgData;
                UnitCenterTemplateData unitCenterTemplateData = JSONObject.parseObject(templateData, UnitCenterTemplateData.class);
                UnitCenterLayoutInfoModel unitCenterLayoutInfoModel = (UnitCenterLayoutInfoModel)unitCenterService.getUnitCenterLayoutInfoModel(unitCenterTemplateData.nameSpace,unitCenterTemplateData.layoutId);
                if(unitCenterLayoutInfoModel != null && !TextUtils.isEmpty(unitCenterLayoutInfoModel.layoutData)){
                    JSONObject layoutObject = JSONObject.parseObject(unitCenterLayoutInfoModel.layoutData);
                    if(layoutObject != null){
                        if(layoutObject.containsKey("tplUrl")) {
                            unitCenterParams.wxURL = layoutObject.getString("tplUrl");
                        }
                        if(layoutObject.containsKey("height")){
                            unitCenterParams.wxHeight = (int) (layoutObject.getInteger("height") * unitCenterParams.wxScale);
                        }
                    }
                }
                UnitCenterParams currentParams = null;
                if(holder.wxView != null && holder.wxView.getTag() != null && holder.wxView.getTag() instanceof UnitCenterParams){
                    currentParams = (UnitCenterParams) holder.wxView.getTag();
                }
                // The view is reused when the URL matches, and refreshed only when the data string
                // differs as well, so rebinding the same message does no work.
                if(currentParams != null){
                    if(currentParams.wxURL.equals(unitCenterParams.wxURL)){
                        view = holder.wxView;
                        if(!currentParams.wxData.equals(unitCenterParams.wxData)){
                            unitCenterService.onUnitCenterRefreshWeexView(unitCenterParams,currentParams.zyDomainModel);
                        }
                    }else{
                        view = unitCenterService.onUnitCenterView(unitCenterParams);
                    }
                }else{
                    view = unitCenterService.onUnitCenterView(unitCenterParams);
                }

            }else{
                view = unitCenterService.onUnitCenterView(unitCenterParams);
            }
            if(view == null){
                View degreeView = degreeView();
                holder.parent.addView(degreeView);
            }else{
                // Compatibility-2 views are cached by fastKey. A compatibility-3 view is tagged
                // with its params only when the holder has no view yet, matching the reuse check
                // above.
                if(compatibleType == 2){
                    viewCache.put(fastKey,view);
                }else if(compatibleType == 3){
                    if(holder.wxView == null) {
                        view.setTag(unitCenterParams);
                        holder.wxView = view;
                    }
                }
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // Unlike the weex path, the parent is cleared here, so it holds exactly the one
                // content view. A view without layout params is added with the defaults; otherwise
                // its width and height are copied into RelativeLayout params with the head-set
                // alignment.
                holder.parent.removeAllViews();
                if(layoutParams == null){
                    holder.parent.addView(view);
                } else if(leftHeadSet.contains(viewType)){
                    RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(layoutParams.width,layoutParams.height);
                    relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    holder.parent.addView(view,relativeLayoutParams);
                } else if (rightHeadSet.contains(viewType)) {
                    RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(layoutParams.width,layoutParams.height);
                    relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    holder.parent.addView(view,relativeLayoutParams);
                }else {
                    RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(layoutParams.width,layoutParams.height);
                    relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    holder.parent.addView(view,relativeLayoutParams);
                }
            }
        }
        // These two tags are what onLongPress reads back from the item.
        holder.itemView.setTag(R.id.message_flow_vo_tag_id,data);
        holder.itemView.setTag(R.id.message_vo_position_tag,position);
    }

    /**
     * Bubble types get a wrap-content item width and all others match the parent; nothing is done
     * when the item has no layout params yet.
     */
    private void getParentWidth(UnitCenterHolder holder, int type) {
        if(holder.itemView.getLayoutParams() == null)
            return;
        if(leftHeadSet.contains(type) || rightHeadSet.contains(type)){
            holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }else{
            holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Inflated without a parent, so the caller's addView supplies the default layout params.
     */
    private View degreeView(){
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.mp_chat_item_msg_degrade,null,false);
        ((TextView)viewGroup.findViewById(R.id.degrade_text)).setText(R.string.alimp_text_degrade_tip);
        return viewGroup;
    }

    /**
     * Builds the viewCache key as the MD5 of msgData (an empty string's MD5 when msgData is
     * empty), followed by the message id and the client id. The MD5 part is memoised in md5Cache.
     */
    @SuppressLint("NewApi")
    private String fastKey(Message message){
        String rawKey = "";
        if(!TextUtils.isEmpty(message.getMsgData())){
            rawKey = message.getMsgData();
        }
        String key = md5Cache.get(rawKey);
        if(TextUtils.isEmpty(key)){
            key = MD5Util.getInstance().getMD5String(rawKey);
            md5Cache.put(rawKey,key);
        }
        key = key + message.getMsgCode().getMessageId() + message.getMsgCode().getClientId();
        return key;
    }

    /**
     * Every message is accepted by this component.
     */
    @Override
    public boolean isSupportType(MessageVO messageVO) {
        return true;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * For DinamicX type-4 messages with a template, the key is the template plus the head type
     * (template "T" with head type 1 gives "T1"), so those messages share a view type. Every other
     * message gets its own key from the template, message id and client id, and so its own type.
     */
    @Override
    public int getItemViewType(MessageVO<Object> data, @NonNull IComponentizedListItem.ItemViewTypeHelper helper) {
        Message originMessage = (Message) data.originMessage;
        String templateData = templateSyncService.getLayout(data.msgType);
        int compatibleType = unitCenterService.onCheckUnitCenterCompatible(templateData);
        String key = "";
        if(WeexToDinamicXAdapter.getInstance().isEnableDinamicX()) {
            if (compatibleType == 4 && !TextUtils.isEmpty(templateData)) {
                key = templateData + data.headType;
            } else {
                key = templateSyncService.getLayout(data.msgType) + originMessage.getMsgCode().getMessageId() + originMessage.getMsgCode().getClientId();
            }
        }else{
            key = templateSyncService.getLayout(data.msgType) + originMessage.getMsgCode().getMessageId() + originMessage.getMsgCode().getClientId();

        }
        if(layout2typeMap.containsKey(key)){
            return layout2typeMap.get(key);
        }else {
            // A type is allocated once per new key and classified by template style; later calls
            // with the same key return the stored type without classifying it again.
            int type = helper.allocateItemType();
            layout2typeMap.put(key, type);
            if (TextUtils.isEmpty(templateData)) {
                centerSet.add(type);
            } else {
                String style = templateSyncService.getLayoutStyle(templateData);
                if(TextUtils.equals(style, "bubble")){
                    // Bubble-style messages are placed by direction: sent ones go to the right set
                    // and all others to the left set.
                    int direction = MessageExtUtil.getDirection(originMessage);
                    if(MessageExtUtil.Direction.SEND.getValue() == direction){
                        rightHeadSet.add(type);
                    }else{
                        leftHeadSet.add(type);
                    }
                }else if(TextUtils.equals(style,"card")){
                    centerSet.add(type);
                }
            }
            // New DinamicX types are also registered with the handler.
            if(WeexToDinamicXAdapter.getInstance().isEnableDinamicX() && compatibleType == 4){
                dinamicXHandler.handleItemViewType(data,helper,type,templateData);
            }
            return type;
        }
    }

    /**
     * After a template sync, every item is rebound on the UI handler so that bind fetches the new
     * layouts.
     */
    @Override
    public void onSync() {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                messageFlow.notifyAllRangeChanged();
            }
        });
    }

    /**
     * Key-based callbacks are ignored; only the view-based success, error and refresh callbacks
     * trigger a redraw.
     */
    @Override
    public void onSuccess(String key, Map<String, Object> ext) {

    }

    /**
     * A view finished loading, so the whole flow is refreshed on the UI handler to pick up its
     * size and content.
     */
    @Override
    public void onSuccess(View view, Map<String, Object> attr) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                messageFlow.notifyAllRangeChanged();
            }
        });
    }

    @Override
    public void onError(String key, String errorCode, String errorMsg) {

    }

    @Override
    public void onError(View view, String errorCode, String errorMsg) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                messageFlow.notifyAllRangeChanged();
            }
        });
    }

    @Override
    public void onRefresh(String key, Map<String, Object> ext) {

    }

    @Override
    public void onRefresh(View view, Map<String, Object> attr) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                messageFlow.notifyAllRangeChanged();
            }
        });
    }

    @Override
    public void onUnitCenterWeexCallBack(Map<String, Object> map) {

    }

    /**
     * Only event 10002 is acted on, and only when the actions, flex view and template are all
     * present in the map; the action callbacks do nothing. The case then falls through to default,
     * which just breaks.
     */
    @Override
    public void onClickEvent(String s, int eventId, Map<String, Object> map) {
        switch (eventId){
            case 10002:
               final  List actions = (List) map.get("UNIT_CENTER_KEY_FLEX_TEMPLATE_ACTIONS");
               final View flexView = (View) map.get("UNIT_CENTER_KEY_FLEX_TEMPLATE_VIEW");
               final Template template = (Template) map.get("UNIT_CENTER_KEY_FLEX_TEMPLATE_TEMPLATE");
                if(actions != null && flexView != null && template != null){
                    dynamicCardService.callActions(activity, actions, mProps.getIdentify(), flexView, template, new IDynamicCardService.IActionCallback() {
                        @Override
                        public void onSuccess(Map<String, Object> map) {

                        }

                        @Override
                        public void onError(int code, String msg) {

                        }

                        @Override
                        public void onSuccessResultIntent(int resuestCode, Intent intent) {

                        }
                    });
                }
            default:
                break;
        }

    }

    @Override
    public void onLongClick(String s, int i, Map<String, Object> map) {

    }

    @Override
    public void onLongPress(View v, MotionEvent event) {
        // The event carries the tagged MessageVO, the pressed view and, when tagged, the position;
        // the MessageVO is also set as the event object before dispatch.
        BubbleEvent messageLongTouchEvent = new BubbleEvent<>("MPMMIEventBubbleLongPress");
        messageLongTouchEvent.data = new HashMap<>(4);
        messageLongTouchEvent.data.put("MPMMLMessageVO", v.getTag(R.id.message_flow_vo_tag_id));
        messageLongTouchEvent.data.put("MPMMLSourceBubble", v);
        Object position = v.getTag(R.id.message_vo_position_tag);
        if(position != null){
            messageLongTouchEvent.data.put("MPMMLMessagePosition", position);
        }
        messageLongTouchEvent.object = (MessageVO<Object>) v.getTag(R.id.message_flow_vo_tag_id);
        dispatch(messageLongTouchEvent);
    }

    /**
     * parent is the item root. wxView holds the weex or layout-info view, whose tag is the
     * UnitCenterParams it was built with; dinamicXView serves the DinamicX path.
     */
    public static class UnitCenterHolder extends RecyclerView.ViewHolder{
        public LongClickListenRelativeLayout parent;
        private View wxView;

        public DXRootView dinamicXView;

        UnitCenterHolder(View itemView) {
            super(itemView);
            parent = (LongClickListenRelativeLayout) itemView;
        }

    }
}
