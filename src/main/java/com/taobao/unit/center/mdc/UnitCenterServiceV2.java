/*
 * Resolves a message card's template data, which carries a namespace and a layout id, to a layout
 * info model held by the layout sync service, and from that model's layoutType derives a component
 * name, a compatibility code or a rendered view. Views are built either as Weex views through
 * ZyWeexViewManager or by inflating flex template JSON with DynamicInflater. Each created view and
 * each lifecycle model reported back by a Weex callback is recorded under params.key in mViewMap
 * and mLifecycleModelMap, and onDestroyUnitCenter drops them. Listener registration adds to
 * per-kind lists without duplicates, and the remove methods take listeners out. When a name cannot
 * be resolved from the cache, a server request fetches the layout, reports the name asynchronously
 * and stores the model.
 */
package com.taobao.unit.center.mdc;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.zhouyi.container.model.ZyDomainModel;
import com.taobao.message.zhouyi.container.model.ZyModel;
import com.taobao.message.zhouyi.container.view.ZyWeexParams;
import com.taobao.message.zhouyi.container.view.ZyWeexViewCallBack;
import com.taobao.message.zhouyi.container.view.ZyWeexViewManager;
import com.taobao.message.zhouyi.databinding.event.LifecycleEvent;
import com.taobao.message.zhouyi.databinding.model.DataLoadEvent;
import com.taobao.message.zhouyi.databinding.support.LifecycleModel;
import com.taobao.message.zhouyi.databinding.view.layout.WeexModel;
import com.taobao.message.zhouyi.mvvm.support.net.mtop.MtopModelLoadDataCallBack;
import com.taobao.phenix.intf.Phenix;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.unit.center.data.UnitCenterTemplateData;
import com.taobao.unit.center.mtop.TBUnitCenterBusiness;
import com.taobao.unit.center.mtop.UnitCenterLayoutInfoModel;
import com.taobao.unit.center.mtop.UnitCenterLayoutPreviewData;
import com.taobao.unit.center.mtop.info.MtopTaobaoAlimpBentleyLayoutInfoResponseData;
import com.taobao.unit.center.service.FlexTemplateService;
import com.taobao.unit.center.sync.TemplateSyncManagerV2;
import com.taobao.unit.center.templatesync.ILayoutSyncService;
import com.taobao.message.uibiz.service.unitcenter.IUnitCenterLog;
import com.taobao.message.uibiz.service.unitcenter.IUnitCenterOrangeConfig;
import com.taobao.message.uibiz.service.unitcenter.IUnitCenterService;
import com.taobao.message.uibiz.service.unitcenter.lisenter.IUnitCenterClickLisenter;
import com.taobao.message.uibiz.service.unitcenter.lisenter.IUnitCenterNameLisenter;
import com.taobao.message.uibiz.service.unitcenter.lisenter.IUnitCenterViewLisenter;
import com.taobao.message.uibiz.service.unitcenter.model.UnitCenterParams;
import com.taobao.message.uibiz.service.unitcenter.model.UnitCenterPreviewParams;
import com.taobao.message.uibiz.service.unitcenter.model.UnitCenterTemplateParams;
import com.taobao.unit.center.util.DXJSUtil;
import com.taobao.wangxin.inflater.data.adapter.IActionHandler;
import com.taobao.wangxin.inflater.data.adapter.IImageLoader;
import com.taobao.wangxin.inflater.data.bean.Template;
import com.taobao.wangxin.inflater.dynamic.DynamicInflater;
import com.taobao.wangxin.inflater.dynamic.DynamicInflaterBuilder;
import com.taobao.wangxin.inflater.flex.FlexGridConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Used as a singleton through getInstance, so its listener lists and view and lifecycle maps are
 * state shared by every caller and by the anonymous callbacks that fill them later, possibly long
 * after the creating call returned.
 */
@TargetApi(12)
public class UnitCenterServiceV2 implements IUnitCenterService {
    private static final String TAG = "UnitCenterService";
    /**
     * Created lazily on the first getInstance call and then returned to every caller.
     */
    private static UnitCenterServiceV2 instance = null;
    /**
     * Fetched from MsgDinamicxEngine only when checkDownloadDinamicXTemplates has a non-empty
     * batch, then reused for later batches.
     */
    private DinamicXEngine dinamicXEngine;

    /**
     * Default logger used until setUnitCenterLog supplies one; with it, the onSuccess and onError
     * traces in onUnitCenterName produce no output.
     */
    private IUnitCenterLog unitCenterLog = new IUnitCenterLog() {
        @Override
        public void e(String s, String s1) {

        }

        @Override
        public void e(String s, Throwable throwable) {
            throwable.getMessage();
        }
    };

    public static UnitCenterServiceV2 getInstance(){
        if (instance == null) {
            instance = new UnitCenterServiceV2();
        }
        return instance;
    }

    @Override
    @Deprecated
    public void onSyncUnitCenterTemplate(UnitCenterTemplateParams params) {
        //DO nothing
    }

    /**
     * Looked up once from DelayInitContainer when the instance is constructed; every layout lookup
     * by namespace and layout id, and the store after a remote fetch, goes through this reference.
     */
    private ILayoutSyncService layoutSyncService = DelayInitContainer.getInstance().get(ILayoutSyncService.class);

    /**
     * Key under which layoutData keeps the nested layout JSON: read here for DinamicX descriptors
     * of types 3 and 0, and as a literal for flex layouts of type 2.
     */
    private static final String KEY_LAYOUTJSON = "layoutJson";
    /**
     * These three keys are read from the parsed DinamicX descriptor to fill each DXTemplateItem.
     */
    private static final String KEY_NAME = "name";
    private static final String KEY_VERSION = "version";
    private static final String KEY_URL = "url";
    private static final String KEY_WEEX_URL = "weexUrl";
    // default header wrapped around a flex template body that has no "template" key
    private static final String DEF_HEADER_OBJECT = "{\"groupType\":0,\"title\":\"\u5c0f\u65fa\",\"summary\":\"SUMMARY\",\"degrade\":{\"alternative\":\"\u6d88\u606f\u7c7b\u578b\u4e0d\u652f\u6301\",\"strategy\":{\"default\":0}},\"groupid\":1269100658712581000}";

    /**
     * Collects one DXTemplateItem for each model whose layoutData carries a DinamicX descriptor
     * and hands the whole batch to the engine in a single call, so templates are requested
     * together rather than per model.
     */
    @Override
    public void checkDownloadDinamicXTemplates(List<UnitCenterLayoutInfoModel> list){
        // Only the explicit value "0" for enableDinamicX stops the download; a missing config
        // object or the default "1" keeps it on.
        if(unitCenterOrangeConfig != null && TextUtils.equals(unitCenterOrangeConfig.getBusinessConfig("enableDinamicX", "1"), "0")){
            return;
        }
        List<DXTemplateItem> templateItemList = new ArrayList<>();
        // The list itself must be non-null, while null entries inside it are skipped by the check
        // below.
        for(UnitCenterLayoutInfoModel unitCenterLayoutInfoModel : list){
            // Only types 0, 1 and 3 can hold a descriptor; type 2, any other type and an empty
            // layoutData are skipped before any parsing.
            if(unitCenterLayoutInfoModel == null
                    || !(unitCenterLayoutInfoModel.layoutType == 3 || unitCenterLayoutInfoModel.layoutType == 1 || unitCenterLayoutInfoModel.layoutType == 0)
                    || TextUtils.isEmpty(unitCenterLayoutInfoModel.layoutData)){
                continue;
            }
            // A parse failure in one model is logged and the loop continues, so one bad entry does
            // not drop the rest of the batch.
            try{
                String dynamicXData = "";
                // Types 3 and 0 keep the descriptor as a string under layoutJson, type 1 under
                // dynamicXData; in both cases that string is itself JSON and is parsed a second
                // time below.
                if(unitCenterLayoutInfoModel.layoutType == 3 || unitCenterLayoutInfoModel.layoutType == 0){
                    JSONObject jsonObject = JSON.parseObject(unitCenterLayoutInfoModel.layoutData);
                    if (jsonObject != null) {
                        dynamicXData = jsonObject.getString(KEY_LAYOUTJSON);
                    }
                }else if(unitCenterLayoutInfoModel.layoutType == 1){
                    JSONObject layoutDataObj = JSON.parseObject(unitCenterLayoutInfoModel.layoutData);
                    if (layoutDataObj != null) {
                        dynamicXData = layoutDataObj.getString("dynamicXData");
                    }
                }

                // A model whose layoutData lacks the descriptor key contributes nothing and is not
                // an error.
                if(TextUtils.isEmpty(dynamicXData)){
                    continue;
                }
                // For a descriptor such as {"name":"card","version":3,"url":"u"} the item receives
                // "card", 3 and "u" from the name, version and url keys.
                JSONObject dynamicXDataJo = JSON.parseObject(dynamicXData);
                DXTemplateItem item = new DXTemplateItem();
                item.a = dynamicXDataJo.getString(KEY_NAME);
                item.b = dynamicXDataJo.getLong(KEY_VERSION);
                item.c = dynamicXDataJo.getString(KEY_URL);
                templateItemList.add(item);
            }catch (Throwable throwable){
                MessageLog.e(TAG, Log.getStackTraceString(throwable));
            }
        }
        // With nothing to download the engine is neither fetched nor called.
        if(templateItemList.isEmpty()){
            return;
        }
        if(dinamicXEngine == null){
            dinamicXEngine = MsgDinamicxEngine.getInstance().getEngine();
        }
        MessageLog.e(TAG, "checkDownloadDinamicXTemplates size="+templateItemList.size());
        dinamicXEngine.a(templateItemList);
    }

    /**
     * Plain delegation to the layout sync service; it may return null, and each caller in this
     * class checks for that before using the model.
     */
    @Override
    public UnitCenterLayoutInfoModel getUnitCenterLayoutInfoModel(String id, String layoutId) {
        return layoutSyncService.getLayoutInfoModel(id, layoutId);
    }

    /**
     * Returns a code for how the card can be shown: 0 when the data is empty, no model resolves or
     * the type is unmatched, 1 and 2 for specific layout ids, otherwise by layoutType: 1 gives 3
     * or 4, 2 gives 2, 3 gives 4.
     */
    @Override
    public int onCheckUnitCenterCompatible(String templateData) {
        if (!TextUtils.isEmpty(templateData)) {
            // Unlike onUnitCenterName, a parse exception from malformed templateData is not caught
            // here and reaches the caller.
            UnitCenterTemplateData unitCenterTemplateData = JSON.parseObject(templateData, UnitCenterTemplateData.class);
            if (unitCenterTemplateData != null) {
                UnitCenterLayoutInfoModel unitCenterLayoutInfoModel = getUnitCenterLayoutInfoModel(unitCenterTemplateData.nameSpace, unitCenterTemplateData.layoutId);
                if (unitCenterLayoutInfoModel != null) {
                    // The id checks run before the type checks, so these ids decide the result
                    // whatever their layoutType is.
                    if ("24032".equals(unitCenterLayoutInfoModel.layoutId)|| "37127".equals(unitCenterLayoutInfoModel.layoutId)) {
                        return 1;
                    } else if ("24029".equals(unitCenterLayoutInfoModel.layoutId)) {
                        return 2;
                    } else if (unitCenterLayoutInfoModel.layoutType == 1) {
                        // For type 1, layoutData {"dynamicXData":"..."} returns 4, while one
                        // holding only tplUrl returns 3; only the presence of the key counts, not
                        // its value.
                        boolean isDX =false;
                        if(!TextUtils.isEmpty(unitCenterLayoutInfoModel.layoutData)){
                            JSONObject jsonObject = JSON.parseObject(unitCenterLayoutInfoModel.layoutData);
                            if(jsonObject !=null && jsonObject.containsKey("dynamicXData")){
                                isDX = true;
                            }
                        }
                        return isDX ? 4 :3;
                    } else if (unitCenterLayoutInfoModel.layoutType == 2) {
                        return 2;
                    }else if(unitCenterLayoutInfoModel.layoutType == 3){
                        return 4;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Releases everything recorded under viewKey: the view list is cleared and unmapped, and each
     * lifecycle model collected from Weex callbacks receives onDestroy before its list is dropped.
     * A key never recorded leaves both maps untouched.
     */
    @Override
    public void onDestroyUnitCenter(String viewKey) {
        if (mViewMap != null && mViewMap.containsKey(viewKey)) {
            List<View> viewList = mViewMap.get(viewKey);
            if (viewList != null) {
                for(View view:viewList){
                }
            }
            viewList.clear();
            mViewMap.remove(viewKey);
        }
        if (mLifecycleModelMap != null && mLifecycleModelMap.containsKey(viewKey)) {
            List<LifecycleModel> lifecycleModelList = mLifecycleModelMap.get(viewKey);
            if (lifecycleModelList != null) {
                // The models get onDestroy before removal, because once the key is removed this
                // service holds no further reference to them.
                for(LifecycleModel lifecycleModel:lifecycleModelList){
                    lifecycleModel.onDestroy();
                }
            }
            lifecycleModelList.clear();
            mLifecycleModelMap.remove(viewKey);
        }
    }

    /**
     * Requests a preview of params.cardId at params.version and answers through params.plisenter
     * asynchronously; plisenter is called on both paths without a null check, so it must be set.
     */
    @Override
    public void onLayoutPreview(UnitCenterPreviewParams params) {
        TBUnitCenterBusiness.getInstance().requestUnitCenterLayoutPreview(params.cardId, params.version, new MtopModelLoadDataCallBack() {
            // Events without a payload are ignored; results are taken from the three-argument
            // overload below.
            @Override
            public void onLoadEvent(DataLoadEvent dataLoadEvent, String s) {

            }

            @Override
            public void onLoadEvent(DataLoadEvent dataLoadEvent, String s, Object object) {
                // Success counts only for the preview API name; a success carrying a missing or
                // differently typed payload, or a null model, produces no callback at all.
                if (dataLoadEvent == DataLoadEvent.SUCCESS && "mtop.taobao.alimp.bentley.layout.preview".equals(s)) {
                    if (object != null && object instanceof UnitCenterLayoutPreviewData) {
                        UnitCenterLayoutPreviewData unitCenterLayoutPreviewData = (UnitCenterLayoutPreviewData) object;
                        if (unitCenterLayoutPreviewData.model != null) {
                            params.plisenter.onSuccess(unitCenterLayoutPreviewData.model);
                        }
                    }
                }
            }

            @Override
            public void onError(String s, String s1, String s2, Object o) {
                // The arguments reach plisenter.onError as s2 then s1, the reverse of their order
                // in this callback.
                params.plisenter.onError(s2, s1);
            }
        });
    }

    /**
     * Listener lists start null, are created on first registration, receive each listener at most
     * once by equals and are shrunk only by the remove methods.
     */
    private List<IUnitCenterNameLisenter> mIUnitCenterNameLisenterList;
    private List<IUnitCenterViewLisenter> mUnitCenterViewLisenterList;
    private List<IUnitCenterClickLisenter> mUnitCenterClickLisenterList;
    /**
     * Views built per params.key; one key can gather several views over repeated onUnitCenterView
     * or onUnitCenterWeexView calls until onDestroyUnitCenter removes it.
     */
    private Map<String, List<View>> mViewMap;
    /**
     * Lifecycle models reported by Weex view callbacks per params.key, all destroyed together in
     * onDestroyUnitCenter.
     */
    private Map<String, List<LifecycleModel>> mLifecycleModelMap;
    /**
     * Returns the component name at once when the layout model is cached; otherwise it returns ""
     * and may start a remote fetch whose result reaches params.nameLisenter later.
     */
    @Override
    public String onUnitCenterName(UnitCenterParams params) {
        String cardName = "";
        if (params.nameLisenter != null) {
            if(mIUnitCenterNameLisenterList == null){
                mIUnitCenterNameLisenterList = new ArrayList<>();
            }
            if(!mIUnitCenterNameLisenterList.contains(params.nameLisenter)){
                mIUnitCenterNameLisenterList.add(params.nameLisenter);
            }
        }

        if (!TextUtils.isEmpty(params.templateData)) {
            UnitCenterTemplateData unitCenterTemplateData = null;
            // Malformed templateData is logged and treated as absent, so the method still returns
            // "" and starts no fetch.
            try{
                unitCenterTemplateData = JSON.parseObject(params.templateData, UnitCenterTemplateData.class);
            }catch (Exception e){
                MessageLog.e(TAG, "UnitCenterTemplateData json not match : "+params.templateData);
            }

            if (unitCenterTemplateData != null) {
                UnitCenterLayoutInfoModel unitCenterLayoutInfoModel = getUnitCenterLayoutInfoModel(unitCenterTemplateData.nameSpace, unitCenterTemplateData.layoutId);
                if (unitCenterLayoutInfoModel != null) {
                    // An unknown type gets "", so the ui renders by default.
                    cardName = componentName(params, unitCenterLayoutInfoModel, "");
                }
            }

            // The fetch runs only while no name was found and checkDoSingleMakeup returns false
            // for the template id; the same card can therefore trigger a new request on each call
            // until the model is stored.
            if(TextUtils.isEmpty(cardName) && unitCenterTemplateData != null
                    && !TemplateSyncManagerV2.Companion.getInstance().checkDoSingleMakeup(unitCenterTemplateData.templateId)){
                // layout not known locally: request it from the server
                TBUnitCenterBusiness.getInstance().requestUnitCenterLayoutInfo(unitCenterTemplateData.layoutId,"", new IRemoteListener() {
                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {
                        // A failed request reaches nameLisenter with three empty strings and is
                        // not retried here.
                        unitCenterLog.e(TAG,"onError() called with: i = ["+i+"], mtopResponse = ["+mtopResponse+"], o = ["+o+"]");
                        if (params.nameLisenter !=null) {
                            params.nameLisenter.onError("","","");
                        }
                    }

                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                        unitCenterLog.e(TAG,"onSuccess() called with: i = ["+i+"], mtopResponse = ["+mtopResponse+"], baseOutDo = ["+baseOutDo+"], o = ["+o+"]");
                        Object object = baseOutDo.getData();
                        // A missing payload, a payload of another type or a null model ends the
                        // callback silently, without notifying nameLisenter.
                        if(object == null){
                            return;
                        }
                        if (!(object instanceof MtopTaobaoAlimpBentleyLayoutInfoResponseData)) {
                            return;
                        }
                        MtopTaobaoAlimpBentleyLayoutInfoResponseData ret = (MtopTaobaoAlimpBentleyLayoutInfoResponseData)object;
                        if(ret.model == null){
                            return;
                        }
                        // The map is always empty.
                        Map<String, Object> map = new HashMap<>();
                        // Unlike the cached path, an unknown layoutType here gives null rather
                        // than "" as the name.
                        String name = componentName(params, ret.model, null);

                        if (params.nameLisenter != null) {
                            params.nameLisenter.onSuccess(name, map);
                        }
                        // The fetched model is handed to the layout sync service only after
                        // nameLisenter has been notified.
                        layoutSyncService.setUnitCenterLayoutInfoModel(ret.model);
                    }
                });
            }
        }
        return cardName;
    }

    /**
     * The component name for the layout's type. For type 0, ids 24032 and 37127 map to the Weex
     * component and 24029 to the flex template component, before the id is converted generically.
     * An unknown type gives otherwise.
     */
    private static String componentName(UnitCenterParams params, UnitCenterLayoutInfoModel model, String otherwise) {
        // Every branch except the unknown type calls params.convertService, so it must be set; for
        // example type 0 with layoutId "500" yields convertMessageComponent("500"), and type 3
        // with any id yields the flex template component.
        switch (model.layoutType) {
            case 0:
                if("24032".equals(model.layoutId)|| "37127".equals(model.layoutId)){
                    return params.convertService.getWeexMessageComponent();
                }else if("24029".equals(model.layoutId)){
                    return params.convertService.getFlextemplateMessageComponent();
                }
                return params.convertService.convertMessageComponent(model.layoutId);
            case 1:
                return params.convertService.getWeexMessageComponent();
            case 2:
            case 3:
                return params.convertService.getFlextemplateMessageComponent();
            default:
                return otherwise;
        }
    }

    /**
     * Pushes new data into an existing Weex view: o must be a ZyDomainModel, such as the one
     * passed in onUnitCenterWeexCallBack's map, and wxData must parse to a JSON object; anything
     * else, including a JSON array or empty data, is ignored.
     */
    @Override
    public void onUnitCenterRefreshWeexView(UnitCenterParams unitCenterParams, Object o) {
        if(o!=null && o instanceof  ZyDomainModel ){
            ZyDomainModel zyDomainModel = (ZyDomainModel)o;
            ZyModel zyModel = zyDomainModel.getZyModel();
            if (!TextUtils.isEmpty(unitCenterParams.wxData)) {
                Object wxDataData = JSON.parse(unitCenterParams.wxData);
                if(wxDataData !=null && wxDataData instanceof Map) {
                    Map<String, Object> args = (Map<String, Object>) wxDataData;
                    zyModel.sendWeexEvent("weex_refresh_data",args);
                }
            }
        }

    }

    /**
     * Builds a card view by layoutType: type 1 yields a Weex view, type 2 an inflated flex
     * template, and type 0, type 3 and any other type yield null. Any non-null result is recorded
     * under params.key for onDestroyUnitCenter.
     */
    @Override
    public View onUnitCenterView(UnitCenterParams params) {
        if (params.viewLisenter != null) {
            if(mUnitCenterViewLisenterList == null){
                mUnitCenterViewLisenterList = new ArrayList<>();
            }
            if(!mUnitCenterViewLisenterList.contains(params.viewLisenter)){
                mUnitCenterViewLisenterList.add(params.viewLisenter);
            }
        }

        if (params.clickLisenter != null) {
            if(mUnitCenterClickLisenterList == null){
                mUnitCenterClickLisenterList = new ArrayList<>();
            }
            if(!mUnitCenterClickLisenterList.contains(params.clickLisenter)){
                mUnitCenterClickLisenterList.add(params.clickLisenter);
            }
        }

        View convertView = null;
        if(!TextUtils.isEmpty(params.templateData)){
            UnitCenterTemplateData unitCenterTemplateData = JSON.parseObject(params.templateData, UnitCenterTemplateData.class);
            if (unitCenterTemplateData != null) {
                UnitCenterLayoutInfoModel unitCenterLayoutInfoModel = getUnitCenterLayoutInfoModel(unitCenterTemplateData.nameSpace, unitCenterTemplateData.layoutId);
                if(unitCenterLayoutInfoModel!=null){
                    if (unitCenterLayoutInfoModel.layoutType == 0) {
                        // simple cards get no view here

                    }else if (unitCenterLayoutInfoModel.layoutType == 1) {
                        // Reads tplUrl and height from layoutData into the caller's params object;
                        // a layout without tplUrl leaves any earlier params.wxURL in place.
                        if(!TextUtils.isEmpty(unitCenterLayoutInfoModel.layoutData)){
                            JSONObject jsonObject = JSON.parseObject(unitCenterLayoutInfoModel.layoutData);
                            if(jsonObject !=null){
                                if(jsonObject.containsKey("tplUrl")){
                                    String weexURL = jsonObject.getString("tplUrl");
                                    params.wxURL = weexURL;
                                }
                                if(jsonObject.containsKey("height")){
                                    Integer height = jsonObject.getInteger("height");
                                    // Height is scaled by wxScale and truncated: a height of 100
                                    // with wxScale 1.5 gives 150, with 0.333 gives 33.
                                    params.wxHeight = (int)(height * params.wxScale);
                                }
                            }
                        }
                        // The message data is passed unchanged as the Weex data, overwriting any
                        // previous params.wxData.
                        params.wxData = params.jsonMsgData;

                        // Without a URL no Weex view is built and the method returns null.
                        if (!TextUtils.isEmpty(params.wxURL)){
                            ZyWeexParams zyWeexParams = new ZyWeexParams();
                            zyWeexParams.context = params.context;
                            zyWeexParams.wxURL = params.wxURL;
                            zyWeexParams.wxData = params.wxData;
                            zyWeexParams.width = params.wxWidth ;
                            zyWeexParams.height = params.wxHeight ;
                            zyWeexParams.zyCallBack = new ZyWeexViewCallBack() {
                                @Override
                                public void lifecycleCallBack(LifecycleEvent lifecycleEvent, ZyDomainModel zyDomainModel) {
                                    // Both creation and refresh success append the lifecycle
                                    // model, so a view refreshed several times leaves several
                                    // models under the same key.
                                    if (LifecycleEvent.Action.WEEX_VIEW_CREATED == lifecycleEvent.getAction() || LifecycleEvent.Action.WEEX_REFRESH_SUCCESS == lifecycleEvent.getAction()){
                                        LifecycleModel lifecycleModel = lifecycleEvent.lifecycleModel;
                                        if(lifecycleModel != null) {
                                            if (mLifecycleModelMap == null) {
                                                mLifecycleModelMap = new HashMap<>();
                                            }
                                            List<LifecycleModel> lifecycleModelList = null;
                                            if (mLifecycleModelMap.containsKey(params.key)) {
                                                lifecycleModelList = mLifecycleModelMap.get(params.key);
                                            }
                                            if (lifecycleModelList == null) {
                                                lifecycleModelList = new ArrayList<>();
                                            }
                                            lifecycleModelList.add(lifecycleModel);
                                            // The put matters only for a new list; for an existing
                                            // list it stores the same reference again.
                                            mLifecycleModelMap.put(params.key, lifecycleModelList);

                                            if (params.viewLisenter != null) {
                                                // Only Weex models are forwarded, wrapped in a map
                                                // under the ZyDomainModel key, which is the object
                                                // onUnitCenterRefreshWeexView later expects.
                                                if(lifecycleModel instanceof WeexModel){
                                                    Map<String, Object> map = new HashMap<>();
                                                    map.put("ZyDomainModel", zyDomainModel);
                                                    params.viewLisenter.onUnitCenterWeexCallBack(map);
                                                }
                                            }
                                        }
                                    }else if(LifecycleEvent.Action.WEEX_EXCEPTION == lifecycleEvent.getAction()){
                                        // On a Weex exception the bundle URL is cleared and
                                        // viewLisenter gets onError with null and empty strings,
                                        // without the event's message or code.
                                        zyDomainModel.getZyModel().zyWeexModel.weexBundleUrl.set(null);
                                        if(params.viewLisenter != null){
                                            params.viewLisenter.onError(null,"","");
                                        }
                                    }
                                }
                            };

                            convertView = ZyWeexViewManager.createZyWeexView(zyWeexParams);
                        }
                    }else if (unitCenterLayoutInfoModel.layoutType == 2) {
                        // Images inside flex templates are loaded through Phenix into their target
                        // ImageView.
                        DynamicInflaterBuilder dynamicInflaterBuilder = new DynamicInflaterBuilder(params.context);
                        dynamicInflaterBuilder.setImageLoader(new IImageLoader() {
                            @Override
                            public void loadImage(ImageView imageView, String imageUrl) {
                                Phenix.n().b(imageUrl).a(imageView);
                            }
                        });

                        // Template actions are forwarded to clickLisenter as event 10002 under
                        // params.key, with the actions, the template and the tapped view in a map;
                        // without a click listener the actions are dropped.
                        dynamicInflaterBuilder.setActionHandler(new IActionHandler() {
                            @Override
                            public void callActions(View view, Context context, Template template, List<String> actions) {
                                if (params.clickLisenter != null) {
                                    Map<String, Object> param = new HashMap<>();
                                    param.put("UNIT_CENTER_KEY_FLEX_TEMPLATE_ACTIONS",actions);
                                    param.put("UNIT_CENTER_KEY_FLEX_TEMPLATE_TEMPLATE",template);
                                    param.put("UNIT_CENTER_KEY_FLEX_TEMPLATE_VIEW",view);
                                    params.clickLisenter.onClickEvent(params.key, 10002, param);
                                }
                            }
                        });


                        DynamicInflater dynamicInflater = dynamicInflaterBuilder.build();
                        // Any exception while parsing or inflating falls back to inflating
                        // FlexGridConstants.DefaultTemplate, so a broken layout still yields that
                        // default view.
                        try{
                            JSONObject _templates = null;
                            JSONObject jsonObject = JSON.parseObject(unitCenterLayoutInfoModel.layoutData);
                            if(jsonObject!=null && jsonObject.containsKey("layoutJson")){
                                String layoutJson = jsonObject.getString("layoutJson");
                                if (!TextUtils.isEmpty(layoutJson)) {
                                    JSONObject jsonMsgData = null;
                                    if (!TextUtils.isEmpty(params.jsonMsgData)) {
                                        jsonMsgData = JSON.parseObject(params.jsonMsgData);
                                    }
                                    // The layout JSON and the message data, null when jsonMsgData
                                    // is empty, go to FlexTemplateService, which returns the
                                    // template object to inflate.
                                    _templates = FlexTemplateService.getInstance().getFlexTemplate(JSON.parseObject(layoutJson.toString()), jsonMsgData);
                                }
                                // A result without a template key is treated as a bare body and
                                // wrapped as
                                // {"template":{"id":20014,"data":{"body":result,"layout":"center"}},"header":DEF_HEADER_OBJECT}.
                                if (_templates != null && !_templates.containsKey("template")) {
                                    JSONObject implTpl = new JSONObject();
                                    JSONObject tplJson = new JSONObject();
                                    JSONObject dataJson = new JSONObject();
                                    dataJson.put("body", _templates);
                                    dataJson.put("layout", "center");
                                    tplJson.put("data", dataJson);
                                    tplJson.put("id",20014);
                                    implTpl.put("template",tplJson);
                                    implTpl.put("header", JSON.parseObject(DEF_HEADER_OBJECT));
                                    _templates = implTpl;
                                }
                            }
                            // The default template is used when no template object was produced or
                            // it serialises to an empty string.
                            String templatesText = FlexGridConstants.DefaultTemplate;
                            if (_templates != null && !TextUtils.isEmpty(_templates.toJSONString())) {
                                templatesText = _templates.toJSONString();
                            }
                            convertView = dynamicInflater.inflate(templatesText);
                            // A null inflation of the produced template also retries once with the
                            // default template.
                            if(convertView == null){
                                convertView = dynamicInflater.inflate(FlexGridConstants.DefaultTemplate);
                            }
                        }catch (Exception e){
                            convertView = dynamicInflater.inflate(FlexGridConstants.DefaultTemplate);
                        }
                        // Whichever template was inflated, the view gets wrap-content
                        // RelativeLayout parameters.
                        convertView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
            }
        }

        // Recording under params.key lets onDestroyUnitCenter release every view built for that
        // card.
        if (convertView != null) {
            if (mViewMap == null) {
                mViewMap = new HashMap<>();
            }
            List<View> viewList = null;
            if (mViewMap.containsKey(params.key)) {
                viewList = mViewMap.get(params.key);
            }
            if (viewList == null) {
                viewList = new ArrayList<>();
            }
            viewList.add(convertView);
            mViewMap.put(params.key, viewList);
        }
        return convertView;
    }

    /**
     * Builds only a Weex view from params.wxURL, wxData, wxWidth and wxHeight already set by the
     * caller; returns null without a URL, when DXJSUtil reports no Weex support, or for a layout
     * that is neither type 1 nor one of the two Weex ids.
     */
    @Override
    public View onUnitCenterWeexView(UnitCenterParams params) {
        // An empty URL returns before anything is parsed or recorded.
        if(TextUtils.isEmpty(params.wxURL)){
            return null;
        }
        View weexView = null;
        if(!TextUtils.isEmpty(params.templateData)) {
            UnitCenterTemplateData unitCenterTemplateData = JSON.parseObject(params.templateData, UnitCenterTemplateData.class);
            if (unitCenterTemplateData != null) {
                UnitCenterLayoutInfoModel unitCenterLayoutInfoModel = getUnitCenterLayoutInfoModel(unitCenterTemplateData.nameSpace, unitCenterTemplateData.layoutId);
                // Type 1 qualifies, and the two Weex ids qualify regardless of type, matching the
                // ids that componentName maps to the Weex component.
                if (unitCenterLayoutInfoModel!=null && DXJSUtil.INSTANCE.hasWeex() && (unitCenterLayoutInfoModel.layoutType == 1 || "24032".equals(unitCenterLayoutInfoModel.layoutId)|| "37127".equals(unitCenterLayoutInfoModel.layoutId)) ){
                        ZyWeexParams zyWeexParams = new ZyWeexParams();
                        zyWeexParams.context = params.context;
                        zyWeexParams.wxURL = params.wxURL;
                        zyWeexParams.wxData = params.wxData;
                        zyWeexParams.width = params.wxWidth ;
                        zyWeexParams.height = params.wxHeight ;
                        zyWeexParams.zyCallBack = new ZyWeexViewCallBack() {
                            @Override
                            public void lifecycleCallBack(LifecycleEvent lifecycleEvent, ZyDomainModel zyDomainModel) {
                                if (LifecycleEvent.Action.WEEX_VIEW_CREATED == lifecycleEvent.getAction() || LifecycleEvent.Action.WEEX_REFRESH_SUCCESS == lifecycleEvent.getAction()){
                                    LifecycleModel lifecycleModel = lifecycleEvent.lifecycleModel;
                                    if(lifecycleModel != null) {
                                        if (mLifecycleModelMap == null) {
                                            mLifecycleModelMap = new HashMap<>();
                                        }
                                        List<LifecycleModel> lifecycleModelList = null;
                                        if (mLifecycleModelMap.containsKey(params.key)) {
                                            lifecycleModelList = mLifecycleModelMap.get(params.key);
                                        }
                                        if (lifecycleModelList == null) {
                                            lifecycleModelList = new ArrayList<>();
                                        }
                                        lifecycleModelList.add(lifecycleModel);
                                        mLifecycleModelMap.put(params.key, lifecycleModelList);
                                        if (params.viewLisenter != null) {
                                            if(lifecycleModel instanceof WeexModel){
                                                // Instead of a listener call, the domain model is
                                                // stored on params.zyDomainModel, and only when a
                                                // viewLisenter is registered on those params.
                                                params.zyDomainModel = zyDomainModel;
                                            }
                                        }
                                    }
                                }else if(LifecycleEvent.Action.WEEX_EXCEPTION == lifecycleEvent.getAction()){
                                    zyDomainModel.getZyModel().zyWeexModel.weexBundleUrl.set(null);
                                    if(params.viewLisenter != null){
                                        // Unlike onUnitCenterView, this error path passes the
                                        // event's weexMsg and weexErrCode to the listener.
                                        params.viewLisenter.onError(null,lifecycleEvent.weexMsg,lifecycleEvent.weexErrCode);
                                    }
                                }
                            }
                        };
                        weexView = ZyWeexViewManager.createZyWeexView(zyWeexParams);
                }
            }
        }

        if (mViewMap == null) {
            mViewMap = new HashMap<>();
        }

        List<View> viewList = null;
        if (mViewMap.containsKey(params.key)) {
            viewList = mViewMap.get(params.key);
        }
        if (viewList == null) {
            viewList = new ArrayList<>();
        }
        viewList.add(weexView);
        mViewMap.put(params.key, viewList);
        return weexView;
    }

    /**
     * List.remove compares by equals; removing a listener that was never registered, or before any
     * registration, does nothing.
     */
    @Override
    public void removeIUnitCenteNameLisenter(IUnitCenterNameLisenter lisenter) {
        if(mIUnitCenterNameLisenterList != null){
            mIUnitCenterNameLisenterList.remove(lisenter);
        }
    }

    @Override
    public void removeUnitCenterViewLisenter(IUnitCenterViewLisenter lisenter) {
        if(mUnitCenterViewLisenterList != null){
            mUnitCenterViewLisenterList.remove(lisenter);
        }
    }

    @Override
    public void removeUnitCenterClickLisenter(IUnitCenterClickLisenter lisenter) {
        if(mUnitCenterClickLisenterList != null){
            mUnitCenterClickLisenterList.remove(lisenter);
        }
    }

    /**
     * A null logger is ignored and the current one stays; a non-null one also replaces the logger
     * used by TBUnitCenterBusiness.
     */
    @Override
    public void setUnitCenterLog(IUnitCenterLog unitCenterLog) {
        if(unitCenterLog == null){
            return;
        }
        this.unitCenterLog = unitCenterLog;
        TBUnitCenterBusiness.getInstance().setUnitCenterLog(unitCenterLog);
    }

    /**
     * Null until setUnitCenterOrangeConfig is called, and while null the DinamicX download stays
     * enabled.
     */
    private IUnitCenterOrangeConfig unitCenterOrangeConfig;

    public void setUnitCenterOrangeConfig(IUnitCenterOrangeConfig unitCenterOrangeConfig) {
        this.unitCenterOrangeConfig = unitCenterOrangeConfig;
    }
}
