/*
 * Renders each conversation row of a componentized message list through a dynamic template engine
 * that every mounted instance creates for itself. Mounting creates the engine, looks up the
 * template sync and unit-center services, and parses display rules from the props. The list calls
 * getItemViewType, then onCreateViewHolder, then onBindViewHolder. onCreateViewHolder resolves a
 * template for the row's view type and caches it, and onBindViewHolder turns a
 * ConversationViewObject into a JSON payload for that template. When templates are missing or
 * their b fields differ, they are requested from the engine, and a later engine notification makes
 * the parent list refresh.
 */
package com.taobao.message.chat.component.category.view.conversation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRenderOptions;
import com.taobao.android.dinamicx.DXResult;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.notification.DXNotificationResult;
import com.taobao.android.dinamicx.notification.IDXNotificationListener;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.message.UserConfigManger;
import com.taobao.message.chat.R;
import com.taobao.message.chat.component.category.AutoRefresh;
import com.taobao.message.chat.component.category.CategoryBaseProps;
import com.taobao.message.chat.component.category.ModelCategory;
import com.taobao.message.chat.component.category.view.ItemViewObject;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.unit.center.data.UnitCenterTemplateData;
import com.taobao.unit.center.mdc.MsgDinamicxEngine;
import com.taobao.unit.center.model.TemplateItem;
import com.taobao.unit.center.mtop.UnitCenterLayoutInfoModel;
import com.taobao.unit.center.templatesync.ITemplateSyncService;
import com.taobao.unit.center.templatesync.unitcenter.IUnitCenterService;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ExportComponent(name = DXConversationComponentItem.NAME, preload = true, register = true)
public class DXConversationComponentItem extends BaseComponent<CategoryBaseProps, BaseState, BaseReactView<BaseState>, PresenterConversationItem, ModelCategory> implements
        IComponentizedListItem<ConversationViewObject, CategoryBaseProps> {
    public static final String NAME = "component.message.category.conversation2";
    private static final String TAG = "DXConversationComponentItem";
    /**
     * Static and so shared by every instance; configDefault can replace it. onCreateViewHolder
     * reads it when it asks the sync service for the preferred template.
     */
    private static int DX_TEMPLATE_ID = 120002;
    /**
     * Optional fallback used only when no synced template exists for DX_TEMPLATE_ID; if it is also
     * null, a built-in descriptor is used.
     */
    private static DXTemplateItem DX_TEMPLATE_ITEM;

    /**
     * Stays -1 until getItemViewType first runs, then holds the one view type this component uses
     * for every row.
     */
    private int mType = -1;
    private DinamicXEngine mDXInstance;
    private IUnitCenterService mUniteCenterService;
    private ITemplateSyncService mTemplateSyncService;

    /**
     * Caches the resolved template per view type, so the fallback lookup in onCreateViewHolder
     * runs only until a view type has a resolved template.
     */
    private Map<Integer, DXTemplateItem> mViewType2DXTemplateMap;
    private Map<Integer, TemplateItem> mViewType2TemplateMap;
    private boolean isGuided;

    /**
     * Parsed from the props extra string on mount; null means title, content and icon colours fall
     * back to defaults and tip types are not remapped.
     */
    protected ComponentConversationItem.Rule mRule;

    /**
     * config default template
     */
    public static void configDefault(int templateId, DXTemplateItem dxTemplateItem) {
        // Both values are static, so a call affects every instance created afterwards, and also
        // instances whose view type has not yet cached a template.
        DX_TEMPLATE_ID = templateId;
        DX_TEMPLATE_ITEM = dxTemplateItem;
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // The per-view-type caches are emptied, so a later mount resolves templates again.
        mViewType2DXTemplateMap.clear();
        mViewType2TemplateMap.clear();
        if (mDXInstance != null) {
            mDXInstance.a(new MyIDXNotificationListener());
        }

    }

    @Override
    public void componentWillMount(CategoryBaseProps props) {
        super.componentWillMount(props);
        initDinamicX();
        mUniteCenterService = DelayInitContainer.getInstance().get(IUnitCenterService.class);
        mTemplateSyncService = DelayInitContainer.getInstance().get(ITemplateSyncService.class);
        // The maps are only created when absent, so a remount keeps the same map objects.
        if(mViewType2DXTemplateMap == null) {
            mViewType2DXTemplateMap = new HashMap<>();
        }
        if(mViewType2TemplateMap == null) {
            mViewType2TemplateMap = new HashMap<>();
        }

        try{
            // A parse failure is swallowed, and mRule keeps its earlier value, which is null on a
            // first mount.
            mRule = JSON.parseObject(props.getExtra(), ComponentConversationItem.Rule.class);
        }catch (Exception e){

        }
    }

    @Override
    public int getItemViewType(ConversationViewObject conversationViewObject, @NonNull IComponentizedListItem.ItemViewTypeHelper itemViewTypeHelper) {
        // The type is allocated once, lazily, and then sent upward as a bubble event so the
        // container can learn which view type belongs to conversation rows.
        if (mType < 0) {
            mType = itemViewTypeHelper.allocateItemType();
            BubbleEvent bubbleEvent = BubbleEvent.obtain("component.message.category.conversation.viewtype");
            bubbleEvent.intArg0 = mType;
            dispatch(bubbleEvent);
        }
        return mType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, ConversationViewObject data, int position) {

        // Only the first guided row bound by this instance keeps its guide flag. For example, if
        // rows 2 and 5 are both guided, row 2 sets isGuided and row 5 gets its flag cleared.
        if (data.isGuided) {
            if (isGuided) {
                data.isGuided = false;
            } else {
                isGuided = true;
            }
        }
        // The rule can map a tipType to a replacement value, which then feeds customIconFont
        // below; an empty mapping leaves tipValue unchanged.
        if (mRule != null && mRule.tipTypes != null) {
            String v = mRule.tipTypes.get(data.tipType);
            if (!com.taobao.message.kit.util.TextUtils.isEmpty(v)) {
                data.tipValue = v;
            }
        }

        DinamicViewHolder holder1 = ((DinamicViewHolder) holder);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("title", data.title);
        //默认颜色
        int titleColor = 0;
        if (mRule != null) {
            titleColor = ConversationViewObject.configTitleColor(mRule.titleColors, data.data);
        }
        // A rule colour of 0 means none matched, so the theme colour R.color.D is used.
        // Integer.toHexString keeps the alpha byte, so 0xFF112233 becomes "#ff112233".
        jsonObject.put("titleColor", "#" + Integer.toHexString(titleColor != 0? titleColor: ResourcesCompat.getColor(Env.getApplication().getResources(), R.color.D, Env.getApplication().getTheme())));
        jsonObject.put("titleExt", data.extTitle);
        // convertUrl returns null for a null source, so absent icons are stored as null keys in
        // the payload.
        jsonObject.put("headIcon", convertUrl(data.headPic, holder.itemView.getContext()));
        jsonObject.put("tipType", data.tipType);
        jsonObject.put("tipNumber", String.valueOf(data.unReadNum));
        jsonObject.put("leftIcon", convertUrl(data.leftIcon, holder.itemView.getContext()));
        jsonObject.put("rightIcon", convertUrl(data.rightIcon, holder.itemView.getContext()));
        jsonObject.put("content", data.content);
        jsonObject.put("tag", data.titleTip);
        jsonObject.put("rightContent", data.rightContent);
        //处理置顶
        jsonObject.put("isPinned", data.isPinned ? "1" : "0");
        //处理分割线
        jsonObject.put("showSeperateLine", !data.hasDiv ? "0" : "1");
        jsonObject.put("customIconFont", convertUrl(data.tipValue, holder.itemView.getContext()));

        if(mRule != null && mRule.contentColors != null) {
            JSONArray array = new JSONArray();
            array.addAll(mRule.contentColors);
            jsonObject.put("contentColorRules", array);
        }

        if(data.data != null) {
            // The raw conversation map is copied into a JSONObject so template expressions can
            // read fields that have no dedicated key.
            jsonObject.put("originData", new JSONObject(data.data));
        }
        // This must run after leftIcon is put, because it edits that nested object in place to add
        // iconFontColor.
        appendHitColorCompat(jsonObject, "leftIcon", data);

        // When no view was created, nothing is rendered. When the new payload equals the view's
        // current data, the render call is skipped.
        if (holder1.dinamicXView != null && !jsonObject.equals(holder1.dinamicXView.getData())) {

            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            // A positive laid-out width is packed as an EXACTLY MeasureSpec and passed through the
            // options builder along with the template and data. Otherwise only the root view and
            // data are handed over.
            if (layoutParams.width > 0) {
                DXRenderOptions.Builder builder = new DXRenderOptions.Builder();
                builder.e(View.MeasureSpec.makeMeasureSpec(layoutParams.width, View.MeasureSpec.EXACTLY));
                mDXInstance.a(holder1.dinamicXView.getContext(), holder1.dinamicXView, holder1.dinamicXView.getDxTemplateItem(), jsonObject, -1, builder.a());
            } else {
                mDXInstance.a(holder1.dinamicXView, jsonObject);
            }
        }
        // The bound object is tagged on the row so code reading R.id.msgcenter_router_content gets
        // the current conversation.
        holder.itemView.setTag(R.id.msgcenter_router_content, data);
        ConversationViewHelper.clearTips(holder);
    }

    /**
     * The key argument selects which nested icon object is tinted. It does nothing without a rule
     * or when that icon is null; the colour comes from leftIconColors applied to the raw data.
     */
    private void appendHitColorCompat(JSONObject jsonObject, String key, ConversationViewObject data) {
        if(jsonObject == null || mRule == null) {
            return;
        }
        JSONObject leftIcon = jsonObject.getJSONObject(key);
        int color = ConversationViewObject.configLeftIconColor(mRule.leftIconColors, data.data);
        String colorString = Integer.toHexString(color);
        if(leftIcon != null && colorString != null) {
            leftIcon.put("iconFontColor", "#" + colorString);
        }
    }

    @Override
    public DinamicViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The FrameLayout wrapper always exists, so a holder is returned even when the template
        // view cannot be created.
        DinamicViewHolder viewHolder = new DinamicViewHolder(new FrameLayout(viewGroup.getContext()));
        viewHolder.parent.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        viewHolder.parent.setId(R.id.msgcenter_router_root);
        DXTemplateItem dxTemplateItem = mViewType2DXTemplateMap.get(viewType);

        // Fallback order on a cache miss: the synced template for DX_TEMPLATE_ID, then the static
        // DX_TEMPLATE_ITEM, then a hard-coded descriptor.
        if (dxTemplateItem == null) {
            DXTemplateItem defaultDXTemplateItem = fetchDXTemplateItem(DX_TEMPLATE_ID);
            DXTemplateItem defaultLocalDXTemplateItem = DX_TEMPLATE_ITEM;
            if (defaultDXTemplateItem == null) {
                if (defaultLocalDXTemplateItem == null) {
                    defaultDXTemplateItem = new DXTemplateItem();
                    defaultDXTemplateItem.a = "alimp_conversation_item";
                    defaultDXTemplateItem.b = 1599750502563L;
                    defaultDXTemplateItem.c = "https://templates.example/rapid-oss-bucket/1599750502563/alimp_conversation_item.zip";
                } else {
                    defaultDXTemplateItem = defaultLocalDXTemplateItem;
                }
            }
            // The engine's result may be null or may differ from the requested descriptor;
            // checkTemplate compares the two and may trigger a download.
            dxTemplateItem = mDXInstance.a(defaultDXTemplateItem);

            checkTemplate(dxTemplateItem, defaultDXTemplateItem);

            // Only a non-null result is cached, so a miss is retried the next time a holder is
            // created for this view type.
            if (dxTemplateItem != null) {
                mViewType2DXTemplateMap.put(viewType, dxTemplateItem);
            }
        }
        if (dxTemplateItem != null) {
            DXResult dinamicXView = mDXInstance.a(viewGroup.getContext(), dxTemplateItem);
            // When creation yields no result, or the result's b() is true, the error is reported
            // with code -2011. The holder is returned without dinamicXView, and onBindViewHolder
            // then skips rendering.
            if ((dinamicXView == null || dinamicXView.b())) {
                String item = JSON.toJSONString(dxTemplateItem);
                String errItem = dinamicXView != null ? dinamicXView.a().toString() : "null";
                MonitorErrorInfo monitorErrorInfo = new MonitorErrorInfo("item|" + item + "err|" + errItem, "-2011", "DXCreateViewError", "", null);
                UserConfigManger.getInstance(getRuntimeContext().getIdentifier()).getLinkMonitorProvider().monitorError(monitorErrorInfo, "imConversation");
                MessageLog.e(TAG, "dinamicx createView|err|" + errItem);
                return viewHolder;
            }
            viewHolder.dinamicXView = (DXRootView) dinamicXView.a;
        }
        // This also catches the case where no template could be resolved at all, so dxTemplateItem
        // is still null here.
        if (null == viewHolder.dinamicXView) {
            String item = JSON.toJSONString(dxTemplateItem);
            MonitorErrorInfo monitorErrorInfo = new MonitorErrorInfo( "item|" + item, "-2011", "DXView is null" , "", null);
            UserConfigManger.getInstance(getRuntimeContext().getIdentifier()).getLinkMonitorProvider().monitorError(monitorErrorInfo, "imConversation");
            MessageLog.e(TAG, "dinamicx onCreateContentHolder dinamicXView is null ");
            return viewHolder;
        }
        viewHolder.parent.addView(viewHolder.dinamicXView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return viewHolder;

    }

    private void initDinamicX() {
        // Each component gets its own engine, so the widget registration and notification listener
        // below apply only to this instance.
        mDXInstance = MsgDinamicxEngine.getInstance().createNewEngine();
        mDXInstance.a(1514903933273583823L, new DXMPMXMsgBoxRichTextWidgetNode.Builder());
        mDXInstance.a(new IDXNotificationListener() {
            @Override
            public void onNotificationListener(DXNotificationResult notificationResult) {
                if (notificationResult != null) {
                    List<DXTemplateItem> finishedTemplateItemList = notificationResult.a;
                    // Only a notification with a non-empty template list triggers a refresh. The
                    // refresh is posted to the UI handler, and it happens only when the parent
                    // implements AutoRefresh, so rows can be rebuilt with the arrived templates.
                    if (finishedTemplateItemList != null && finishedTemplateItemList.size() > 0) {
                        MessageLog.e(TAG, "dinamicx DXNotificationResult finishedTemplateItems come back ");
                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getParent() instanceof AutoRefresh) {
                                    ((AutoRefresh) getParent()).refresh();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    /**
     * The source prefix picks the imageType: "I#" gives 1 and "F#" gives 2, both resolved through
     * ItemViewObject. A prefix whose resource cannot be resolved keeps the raw string with type 3.
     */
    private JSONObject convertUrl(String src, Context context) {
        if(src == null) {
            return null;
        }
        if (src.startsWith("I#")) {
            String result = ItemViewObject.getIconString(src, context);
            if (TextUtils.isEmpty(result)) {
                //资源不存在时，fallback到原有的imgurl
                JSONObject map = new JSONObject();
                map.put("imgPath", src);
                map.put("imageType", 3);
                return map;
            }
            JSONObject map = new JSONObject();
            map.put("imgPath", result);
            map.put("imageType", 1);
            return map;

        } else if (src.startsWith("F#")) {
            String result = ItemViewObject.getAssetString(src, context);
            if (TextUtils.isEmpty(result)) {
                //资源不存在时，fallback到原有的imgurl
                JSONObject map = new JSONObject();
                map.put("imgPath", src);
                map.put("imageType", 3);
                return map;
            }
            JSONObject map = new JSONObject();
            map.put("imgPath", result);
            map.put("imageType", 2);
            return map;

        } else if (src.startsWith("//")) {
            JSONObject map = new JSONObject();
            map.put("imgPath", "https:" + src);
            map.put("imageType", 3);
            return map;
        } else {
            JSONObject map = new JSONObject();
            map.put("imgPath", src);
            map.put("imageType", 3);
            return map;
        }
    }

    @Override
    @Nullable
    protected PresenterConversationItem getPresenterImpl() {
        // This component returns null for presenter, view and model; rows are produced only
        // through the list-item callbacks above.
        return null;
    }

    @Override
    @Nullable
    protected BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    @Override
    @Nullable
    protected ModelCategory getModelImpl() {
        return null;
    }

    private DXTemplateItem fetchDXTemplateItem(int dxTemplateId) {
        // The sync service returns a JSON string naming a nameSpace and layoutId. These are used
        // to look up a unit-center layout, from which the template descriptor is built.
        String templateData = mTemplateSyncService.getTemplateData(dxTemplateId);
        if (!TextUtils.isEmpty(templateData)) {
            UnitCenterTemplateData unitCenterTemplateData = null;
            try {
                unitCenterTemplateData = JSON.parseObject(templateData, UnitCenterTemplateData.class);
            } catch (Exception e) {
                MessageLog.e(TAG, e.toString());
            }
            // An empty string, a parse failure, or a missing layout all lead to null, which makes
            // the caller use its local fallbacks.
            if (unitCenterTemplateData != null) {
                UnitCenterLayoutInfoModel unitCenterLayoutInfoModel = mUniteCenterService.getUnitCenterLayoutInfoModel(unitCenterTemplateData.nameSpace, unitCenterTemplateData.layoutId);
                if (unitCenterLayoutInfoModel != null) {
                    DXTemplateItem dxTemplateItem = TemplateItem.buildDXTemplateItem(unitCenterLayoutInfoModel);
                    return dxTemplateItem;
                }

            }
        }
        return null;
    }

    private void checkTemplate(DXTemplateItem item, DXTemplateItem fetchDXTemplateItem) {
        // When the engine resolved nothing for an expected template, the template is requested and
        // a -2011 error is reported. When both exist but their b fields differ, it is requested
        // without a report.
        if (item == null && fetchDXTemplateItem != null) {
            download(fetchDXTemplateItem);
            String item1 = JSON.toJSONString(item);
            String fetchDXTemplateItem1 = JSON.toJSONString(fetchDXTemplateItem);
            MonitorErrorInfo monitorErrorInfo = new MonitorErrorInfo("item|" + item1 + "expectItem|" + fetchDXTemplateItem1, "-2011", "DXCheckTemplate", "", null);
            UserConfigManger.getInstance(getRuntimeContext().getIdentifier()).getLinkMonitorProvider().monitorError(monitorErrorInfo, "imConversation");
        } else if (item != null && fetchDXTemplateItem != null && item.b != fetchDXTemplateItem.b) {
            download(fetchDXTemplateItem);
        }
    }

    private void download(DXTemplateItem item) {
        // Setting the business config "demoteDownloadTemplate" to "1" turns off every template
        // request made by checkTemplate; the default "0" keeps requests on.
        if ("1".equals(ConfigCenterManager.getBusinessConfig("demoteDownloadTemplate", "0"))) {
            return;
        }
        mDXInstance.a(Collections.singletonList(item));
    }

    /**
     * No-op listener that replaces the active one on unmount.
     */
    private static class MyIDXNotificationListener implements IDXNotificationListener {

        @Override
        public void onNotificationListener(DXNotificationResult dxNotificationResult) {

        }
    }

}
