/*
 * Turns cached layout records into message views, component names and compatibility codes, and
 * keeps those records in sync with a remote layout service. A sync starts in
 * onSyncUnitCenterTemplate, which reads a stored timestamp for each group.
 * requestUnitCenterLayoutSync then sends those timestamps, stores each returned record as JSON in
 * an LRU cache backed by shared preferences, queues DinamicX template downloads and asks again for
 * groups whose response is marked next. The view, name and compatibility methods parse the
 * caller's templateData into a namespace and layout id, read the record back through
 * getUnitCenterLayoutInfoModel, and branch on its layoutType and on a few fixed layout ids. The
 * views and lifecycle models they create are filed under the caller's key, so that
 * onDestroyUnitCenter can later release them in one step.
 */
package com.taobao.unit.center.mdc;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.service.unitcenter.IUnitCenterLog;
import com.taobao.message.uibiz.service.unitcenter.IUnitCenterOrangeConfig;
import com.taobao.message.uibiz.service.unitcenter.IUnitCenterService;
import com.taobao.message.uibiz.service.unitcenter.lisenter.IUnitCenterClickLisenter;
import com.taobao.message.uibiz.service.unitcenter.lisenter.IUnitCenterNameLisenter;
import com.taobao.message.uibiz.service.unitcenter.lisenter.IUnitCenterViewLisenter;
import com.taobao.message.uibiz.service.unitcenter.model.UnitCenterParams;
import com.taobao.message.uibiz.service.unitcenter.model.UnitCenterPreviewParams;
import com.taobao.message.uibiz.service.unitcenter.model.UnitCenterTemplateParams;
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
import com.taobao.unit.center.cache.TBUnitCenterSharedPreferences;
import com.taobao.unit.center.data.UnitCenterTemplateData;
import com.taobao.unit.center.mtop.TBUnitCenterBusiness;
import com.taobao.unit.center.mtop.UnitCenterLayoutInfoModel;
import com.taobao.unit.center.mtop.UnitCenterLayoutPreviewData;
import com.taobao.unit.center.mtop.UnitCenterLayoutSyncModel;
import com.taobao.unit.center.mtop.info.MtopTaobaoAlimpBentleyLayoutInfoResponseData;
import com.taobao.unit.center.mtop.sync.MtopTaobaoAlimpBentleyLayoutSyncResponseData;
import com.taobao.unit.center.service.FlexTemplateService;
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
 * @Description: 单元化中心服务
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class UnitCenterService implements IUnitCenterService {
    /**
     * JSON header object that onUnitCenterView puts next to a wrapped flex body when the generated
     * flex JSON has no "template" key.
     */
    private static final String DEF_HEADER_OBJECT = "{\"groupType\":0,\"title\":\"小旺\",\"summary\":\"SUMMARY\",\"degrade\":{\"alternative\":\"消息类型不支持\",\"strategy\":{\"default\":0}},\"groupid\":1269100658712581000}";

    private static final String TAG = "UnitCenterService";
    /**
     * Created lazily by getInstance. Every map, list, cache and logger below belongs to this one
     * object when callers reach the service through getInstance.
     */
    private static UnitCenterService instance;

    /**
     * KEY_VERSION, KEY_NAME and KEY_URL are read from a DinamicX descriptor in
     * checkDownloadDinamicXTemplates. KEY_LAYOUTJSON is read from a record's layoutData in the
     * flex branch of onUnitCenterView.
     */
    private static final String KEY_VERSION = "version";
    private static final String KEY_NAME = "name";
    private static final String KEY_URL = "url";
    private static final String KEY_LAYOUTJSON = "layoutJson";
    private static final String KEY_WEEX_URL = "weexUrl";

    //LifecycleModel绑定map  业务方的人kye：某一个LifecycleModel列表
    private Map<String, List<LifecycleModel>> mLifecycleModelMap;

    //View绑定与LifecycleModel绑定map  业务方的人kye：某一个LifecycleModel列表
    private Map<String, List<View>> mViewMap;
    //暴露ViewLisenter
    private List<IUnitCenterViewLisenter> mUnitCenterViewLisenterList;

    //暴露ClickLisenter
    private List<IUnitCenterClickLisenter> mUnitCenterClickLisenterList;
    //暴露NameLisenter
    private List<IUnitCenterNameLisenter> mIUnitCenterNameLisenterList;

    /**
     * Fetched from MsgDinamicxEngine the first time a non-empty batch of templates is downloaded,
     * then reused for later batches.
     */
    private DinamicXEngine dinamicXEngine;

    /**
     * Stays null until setUnitCenterOrangeConfig is called. While it is null, DinamicX template
     * downloads count as enabled.
     */
    private IUnitCenterOrangeConfig unitCenterOrangeConfig;

    /**
     * Default logger that writes to android.util.Log. setUnitCenterLog replaces it with a non-null
     * logger, and every log call in this class goes through this field.
     */
    private IUnitCenterLog unitCenterLog = new IUnitCenterLog() {
        @Override
        public void e(String TAG, String msg) {
            Log.e(TAG, msg);
        }

        @Override
        public void e(String TAG, Throwable e) {
            Log.e(TAG, e.getMessage(), e);
        }
    };

    /**
     * Creates the single instance on the first call and returns the same object after that.
     */
    public static UnitCenterService getInstance() {
        if (instance == null) {
            instance = new UnitCenterService();
        }
        return instance;
    }

    /**
     * The config is consulted only by checkDownloadDinamicXTemplates, through its "enableDinamicX"
     * key.
     */
    public void setUnitCenterOrangeConfig(IUnitCenterOrangeConfig config) {
        unitCenterOrangeConfig = config;
    }

    @Override
    public void onSyncUnitCenterTemplate(UnitCenterTemplateParams params) {
        // Returns without any request when the namespace is empty or the group list is null. An
        // empty group list still sends a sync request with an empty map.
        if (TextUtils.isEmpty(params.nameSpace) || params.gList == null) {
            return;
        }

        Map<String, Long> map = new HashMap<>();

        // Each group maps to the timestamp last saved under "<group>_updateTime" by a successful
        // sync. A group listed twice collapses into a single map entry.
        for (String ServiceName : params.gList) {
            map.put(ServiceName, TBUnitCenterSharedPreferences.getLongSharedPreference(ServiceName + "_updateTime"));
        }

        // The same map object is passed on, and the sync callback writes newer timestamps into it.
        requestUnitCenterLayoutSync(map, params.nameSpace);

    }

    /**
     * Returns null at once when wxURL is empty. It also returns null unless templateData resolves
     * to a cached record whose layoutType is 1 or whose layout id is 24032 or 37127. The result,
     * null included, is appended to the view list under params.key.
     */
    @Override
    public View onUnitCenterWeexView(final UnitCenterParams params) {

        if (TextUtils.isEmpty(params.wxURL)) {
            return null;
        }

        View resultView = null;
        if (!TextUtils.isEmpty(params.templateData)) {
            // The template data only supplies nameSpace and layoutId, which together form the
            // cache key for the layout record.
            UnitCenterTemplateData data = (UnitCenterTemplateData) JSONObject.parseObject(params.templateData, UnitCenterTemplateData.class);
            if (data != null) {
                UnitCenterLayoutInfoModel infoModel = (UnitCenterLayoutInfoModel) getUnitCenterLayoutInfoModel(data.nameSpace, data.layoutId);
                // Unlike onUnitCenterView, this does not read tplUrl or height from layoutData.
                // The Weex view is built from the wxURL, wxData, width and height the caller
                // already put on params.
                if (infoModel != null && (infoModel.layoutType == 1 || "24032".equals(infoModel.layoutId) || "37127".equals(infoModel.layoutId))) {
                    ZyWeexParams ZyWeexParams = new ZyWeexParams();
                    ZyWeexParams.context = params.context;
                    ZyWeexParams.wxURL = params.wxURL;
                    ZyWeexParams.wxData = params.wxData;
                    ZyWeexParams.width = params.wxWidth;
                    ZyWeexParams.height = params.wxHeight;
                    // When the view is created or refreshed, the lifecycle model is stored under
                    // params.key so that onDestroyUnitCenter can call onDestroy on it. For a
                    // WeexModel with a view listener, the domain model is saved on params. That
                    // domain model is the kind of object onUnitCenterRefreshWeexView accepts.
                    ZyWeexParams.zyCallBack = new ZyWeexViewCallBack() {
                        @Override
                        public void lifecycleCallBack(LifecycleEvent lifecycleEvent, ZyDomainModel zyDomainModel) {
                            if (LifecycleEvent.Action.WEEX_VIEW_CREATED == lifecycleEvent.getAction() || LifecycleEvent.Action.WEEX_REFRESH_SUCCESS == lifecycleEvent.getAction()) {
                                LifecycleModel lifecycleModel = lifecycleEvent.lifecycleModel;

                                if (lifecycleModel != null) {
                                    if (mLifecycleModelMap == null) {
                                        mLifecycleModelMap = new HashMap<>();
                                    }
                                    List<LifecycleModel> modelList = null;
                                    // Get-or-create pattern: the list is replaced with a new one
                                    // if the key is missing or maps to null. The put then stores
                                    // the list back under the key.
                                    if (mLifecycleModelMap.containsKey(params.key)) {
                                        modelList = mLifecycleModelMap.get(params.key);
                                    }
                                    if (modelList == null) {
                                        modelList = new ArrayList<LifecycleModel>();
                                    }
                                    modelList.add(lifecycleModel);
                                    mLifecycleModelMap.put(params.key, modelList);

                                    if (params.viewLisenter != null && lifecycleModel instanceof WeexModel) {
                                        params.zyDomainModel = zyDomainModel;
                                    }
                                }
                            } else if (LifecycleEvent.Action.WEEX_EXCEPTION == lifecycleEvent.getAction()) {
                                // On a Weex exception, the bundle URL is cleared on the domain
                                // model and the view listener is told through onError with a null
                                // first argument and empty strings.
                                zyDomainModel.getZyModel().zyWeexModel.weexBundleUrl.set(null);
                                if (params.viewLisenter != null) {
                                    params.viewLisenter.onError(null, "", "");
                                }
                            }
                        }
                    };
                    resultView = ZyWeexViewManager.createZyWeexView(ZyWeexParams);
                }
            }
        }


        // The map is created on first use. Views accumulate per key until onDestroyUnitCenter
        // removes that key.
        if (mViewMap == null) {
            mViewMap = new HashMap<>();
        }
        List<View> viewList = null;
        if (mViewMap.containsKey(params.key)) {
            viewList = mViewMap.get(params.key);
        }
        if (viewList == null) {
            viewList = new ArrayList<View>();
        }
        viewList.add(resultView);
        mViewMap.put(params.key, viewList);

        return resultView;
    }

    @Override
    public void onUnitCenterRefreshWeexView(final UnitCenterParams params, Object model) {

        // Acts only when model is a ZyDomainModel. wxData is parsed with fastjson, and only a JSON
        // object, which parses to a Map, is sent as the "weex_refresh_data" event. A JSON array or
        // scalar is silently ignored.
        if (model != null && model instanceof ZyDomainModel) {
            ZyModel zyModel = ((ZyDomainModel) model).getZyModel();

            if (!TextUtils.isEmpty(params.wxData)) {
                Object weexObject = JSON.parse(params.wxData);
                if (weexObject instanceof Map) {
                    zyModel.sendWeexEvent("weex_refresh_data", (Map<String, Object>) weexObject);
                }
            }
        }

    }


    @Override
    public View onUnitCenterView(final UnitCenterParams params) {
        // Listeners are registered at most once each, because contains uses equals. They stay
        // registered until the matching remove method is called.
        if (params.viewLisenter != null) {
            if (mUnitCenterViewLisenterList == null) {
                mUnitCenterViewLisenterList = new ArrayList<>();
            }
            if (!mUnitCenterViewLisenterList.contains(params.viewLisenter)) {
                mUnitCenterViewLisenterList.add(params.viewLisenter);
            }
        }
        if (params.clickLisenter != null) {
            if (mUnitCenterClickLisenterList == null) {
                mUnitCenterClickLisenterList = new ArrayList<>();
            }
            if (!mUnitCenterClickLisenterList.contains(params.clickLisenter)) {
                mUnitCenterClickLisenterList.add(params.clickLisenter);
            }
        }

        View resultView = null;

        // With empty or unparsable templateData, or no cached record, no view is built and null is
        // returned.
        if (!TextUtils.isEmpty(params.templateData)) {
            UnitCenterTemplateData data = (UnitCenterTemplateData) JSONObject.parseObject(params.templateData, UnitCenterTemplateData.class);
            if (data != null) {
                UnitCenterLayoutInfoModel infoModel = (UnitCenterLayoutInfoModel) getUnitCenterLayoutInfoModel(data.nameSpace, data.layoutId);
                if (infoModel != null) {
                    // Type 0 and any type outside 0 to 2 leave resultView null. Type 1 builds a
                    // Weex view and type 2 inflates a flex template.
                    switch (infoModel.layoutType) {
                        case 0:
                            //原生
                            break;
                        case 1:
                            // tplUrl from layoutData overrides the caller's wxURL. The height is
                            // scaled by wxScale and truncated by the int cast: a height of 101
                            // with wxScale 0.75 gives 75.75, stored as 75.
                            if (!TextUtils.isEmpty(infoModel.layoutData)) {
                                JSONObject jsonObject = JSONObject.parseObject(infoModel.layoutData);
                                if (jsonObject != null) {

                                    if (jsonObject.containsKey("tplUrl")) {
                                        params.wxURL = jsonObject.getString("tplUrl");
                                    }

                                    if (jsonObject.containsKey("height")) {
                                        int height = jsonObject.getInteger("height");
                                        params.wxHeight = (int) (height * params.wxScale);
                                    }

                                }
                            }

                            // wxData is always replaced by jsonMsgData here, even when layoutData
                            // is empty. These params fields are changed on the caller's object.
                            params.wxData = params.jsonMsgData;

                            // If neither layoutData nor the caller supplied a URL, no view is
                            // built and the method returns null.
                            if (TextUtils.isEmpty(params.wxURL)) {
                                break;
                            }

                            ZyWeexParams ZyWeexParams = new ZyWeexParams();
                            ZyWeexParams.context = params.context;
                            ZyWeexParams.wxURL = params.wxURL;
                            ZyWeexParams.wxData = params.wxData;
                            ZyWeexParams.width = params.wxWidth;
                            ZyWeexParams.height = params.wxHeight;
                            // Same recording rules as the callback in onUnitCenterWeexView. The
                            // difference is that the domain model is handed to the view listener
                            // in a map under "ZyDomainModel" instead of being stored on params.
                            ZyWeexParams.zyCallBack = new ZyWeexViewCallBack() {
                                @Override
                                public void lifecycleCallBack(LifecycleEvent lifecycleEvent, ZyDomainModel zyDomainModel) {


                                    if (LifecycleEvent.Action.WEEX_VIEW_CREATED == lifecycleEvent.getAction() || LifecycleEvent.Action.WEEX_REFRESH_SUCCESS == lifecycleEvent.getAction()) {
                                        LifecycleModel lifecycleModel = lifecycleEvent.lifecycleModel;

                                        if (lifecycleModel != null) {
                                            if (mLifecycleModelMap == null) {
                                                mLifecycleModelMap = new HashMap<>();
                                            }
                                            List<LifecycleModel> modelList = null;
                                            if (mLifecycleModelMap.containsKey(params.key)) {
                                                modelList = mLifecycleModelMap.get(params.key);
                                            }
                                            if (modelList == null) {
                                                modelList = new ArrayList<LifecycleModel>();
                                            }
                                            modelList.add(lifecycleModel);
                                            mLifecycleModelMap.put(params.key, modelList);

                                            if (params.viewLisenter != null && lifecycleModel instanceof WeexModel) {
                                                Map map = new HashMap<>();
                                                map.put("ZyDomainModel", zyDomainModel);
                                                params.viewLisenter.onUnitCenterWeexCallBack(map);
                                            }
                                        }
                                    } else if (LifecycleEvent.Action.WEEX_EXCEPTION == lifecycleEvent.getAction()) {
                                        zyDomainModel.getZyModel().zyWeexModel.weexBundleUrl.set(null);
                                        if (params.viewLisenter != null) {
                                            params.viewLisenter.onError(null, "", "");
                                        }
                                    }
                                }
                            };
                            resultView = ZyWeexViewManager.createZyWeexView(ZyWeexParams);

                            break;
                        case 2:
                            // Images in the flex layout are loaded through Phenix. Template
                            // actions go to the click listener as event 10002, with a map holding
                            // the action list, the template and the clicked view. Nothing is
                            // forwarded when no click listener was given.
                            DynamicInflater dynamicInflater = new DynamicInflaterBuilder(params.context)
                                    .setImageLoader(new IImageLoader() {
                                        @Override
                                        public void loadImage(ImageView imageView, String s) {
                                            Phenix.a().a(s).a(imageView);
                                        }
                                    }).setActionHandler(new IActionHandler() {
                                        @Override
                                        public void callActions(View view, Context context, Template template, List<String> list) {
                                            if (params.clickLisenter != null) {
                                                Map map = new HashMap();
                                                map.put("UNIT_CENTER_KEY_FLEX_TEMPLATE_ACTIONS", list); //动作集合
                                                map.put("UNIT_CENTER_KEY_FLEX_TEMPLATE_TEMPLATE", template); // 模板化数据
                                                map.put("UNIT_CENTER_KEY_FLEX_TEMPLATE_VIEW", view); // 模板化视图UI
                                                params.clickLisenter.onClickEvent(params.key, 10002, map);
                                            }
                                        }
                                    }).build();

                            try {
                                JSONObject initFlexJson = null;

                                // The layoutJson string from layoutData is combined with the
                                // message JSON by FlexTemplateService to produce the flex
                                // description.
                                JSONObject jsonObject = JSONObject.parseObject(infoModel.layoutData);
                                if (jsonObject != null && jsonObject.containsKey(KEY_LAYOUTJSON)) {
                                    String layoutJsonStr = jsonObject.getString(KEY_LAYOUTJSON);
                                    if (!TextUtils.isEmpty(layoutJsonStr)) {
                                        initFlexJson = FlexTemplateService.getInstance().getFlexTemplate(JSONObject.parseObject(layoutJsonStr.toString()), JSONObject.parseObject(params.jsonMsgData));
                                    }
                                    // A result without a "template" key is wrapped as
                                    // {"template":{"data":{"body":result,"layout":"center"},"id":20014},"header":DEF_HEADER_OBJECT}.
                                    // The inflater receives that wrapped form.
                                    if (initFlexJson != null && !initFlexJson.containsKey("template")) {
                                        JSONObject newFlexJson = new JSONObject();
                                        JSONObject tempObject = new JSONObject();
                                        JSONObject objectData = new JSONObject();
                                        objectData.put("body", initFlexJson);
                                        objectData.put("layout", "center");
                                        tempObject.put("data", objectData);
                                        tempObject.put("id", 20014);
                                        newFlexJson.put("template", tempObject);
                                        newFlexJson.put("header", JSONObject.parseObject(DEF_HEADER_OBJECT));
                                        initFlexJson = newFlexJson;
                                    }
                                }

                                // The default template is used when no flex JSON was built. It is
                                // also used when inflating the built JSON returns null, and the
                                // catch below uses it again for any exception raised while parsing
                                // or inflating.
                                String flexJsonStr = FlexGridConstants.DefaultTemplate;
                                if (initFlexJson != null && !TextUtils.isEmpty(initFlexJson.toJSONString())) {
                                    flexJsonStr = initFlexJson.toJSONString();
                                }
                                resultView = dynamicInflater.inflate(flexJsonStr);

                                if (resultView == null) {
                                    resultView = dynamicInflater.inflate(FlexGridConstants.DefaultTemplate);
                                }
                            } catch (Exception e) {
                                //容错处理
                                resultView = dynamicInflater.inflate(FlexGridConstants.DefaultTemplate);
                            }

                            // The inflated view is sized to wrap its content, using RelativeLayout
                            // parameters.
                            resultView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                            break;
                    }
                }
            }
        }

        // Only a non-null view is recorded under params.key, unlike onUnitCenterWeexView.
        if (resultView != null) {
            if (mViewMap == null) {
                mViewMap = new HashMap<>();
            }
            List<View> viewList = null;
            if (mViewMap.containsKey(params.key)) {
                viewList = mViewMap.get(params.key);
            }
            if (viewList == null) {
                viewList = new ArrayList<View>();
            }
            viewList.add(resultView);
            mViewMap.put(params.key, viewList);
        }

        return resultView;
    }

    @Override
    public int onCheckUnitCenterCompatible(String templateData) {
        // Maps a record to an int code. Layout ids 24032 and 37127 give 1, and 24029 gives 2,
        // before the type is looked at. Otherwise type 1 gives 4 if layoutData has a
        // "dynamicXData" key and 3 if not, type 2 gives 2 and type 3 gives 4. Type 0, unknown
        // types, empty templateData and a missing record all give 0.
        if (!TextUtils.isEmpty(templateData)) {
            UnitCenterTemplateData data = (UnitCenterTemplateData) JSONObject.parseObject(templateData, UnitCenterTemplateData.class);
            if (data != null) {
                UnitCenterLayoutInfoModel infoModel = (UnitCenterLayoutInfoModel) getUnitCenterLayoutInfoModel(data.nameSpace, data.layoutId);
                if (infoModel != null) {
                    if ("24032".equals(infoModel.layoutId) || "37127".equals(infoModel.layoutId)) {
                        return 1;
                    } else if ("24029".equals(infoModel.layoutId)) {
                        return 2;
                    }
                    switch (infoModel.layoutType) {
                        case 0:

                            return 0;
                        case 1:
                            if (!TextUtils.isEmpty(infoModel.layoutData)) {
                                // Example: a type 1 record whose layoutData is
                                // {"dynamicXData":{...}} yields 4. The same record with only
                                // {"tplUrl":"..."} falls through to 3.
                                JSONObject jsonObject = JSON.parseObject(infoModel.layoutData);
                                if (jsonObject != null && jsonObject.containsKey("dynamicXData")) {
                                    return 4;
                                }
                            }

                            return 3;
                        case 2:
                            return 2;
                        case 3:
                            return 4;
                        default:
                            return 0;
                    }

                }
            }
        }

        return 0;
    }

    @Override
    public String onUnitCenterName(final UnitCenterParams params) {
        // Returns the component name at once when the cached record resolves to one. Otherwise it
        // returns "" and starts a remote layout-info request whose answer reaches the name
        // listener later.
        String serviceName = "";
        if (params.nameLisenter != null) {
            if (mIUnitCenterNameLisenterList == null) {
                mIUnitCenterNameLisenterList = new ArrayList<>();
            }
            if (!mIUnitCenterNameLisenterList.contains(params.nameLisenter)) {
                mIUnitCenterNameLisenterList.add(params.nameLisenter);
            }
        }
        if (!TextUtils.isEmpty(params.templateData)) {
            UnitCenterTemplateData data = (UnitCenterTemplateData) JSONObject.parseObject(params.templateData, UnitCenterTemplateData.class);
            if (data != null) {
                UnitCenterLayoutInfoModel infoModel = (UnitCenterLayoutInfoModel) getUnitCenterLayoutInfoModel(data.nameSpace, data.layoutId);
                if (infoModel != null) {
                    // The fixed layout ids only matter under type 0 here, while
                    // onCheckUnitCenterCompatible checks them for any type. Unknown types leave
                    // serviceName empty, which triggers the remote lookup.
                    switch (infoModel.layoutType) {
                        case 0:
                            if ("24032".equals(infoModel.layoutId) || "37127".equals(infoModel.layoutId)) {
                                serviceName = params.convertService.getWeexMessageComponent();
                            } else if ("24029".equals(infoModel.layoutId)) {
                                serviceName = params.convertService.getFlextemplateMessageComponent();
                            } else {
                                serviceName = params.convertService.convertMessageComponent(infoModel.layoutId);
                            }
                            break;
                        case 1:
                            serviceName = params.convertService.getWeexMessageComponent();
                            break;
                        case 2:
                            serviceName = params.convertService.getFlextemplateMessageComponent();
                            break;
                        case 3:
                            serviceName = params.convertService.getFlextemplateMessageComponent();
                            break;
                    }
                }
            }

            // An empty name, from a missing record, an unknown type or a converter returning
            // empty, starts the remote request. The request is keyed by the layout id with an
            // empty second argument.
            if (TextUtils.isEmpty(serviceName)) {

                // The request passes only the layout id, while the cache key uses the namespace
                // stored in the returned model. A later call resolves synchronously only when that
                // namespace matches the one in templateData.
                TBUnitCenterBusiness.getInstance().requestUnitCenterLayoutInfo(data.layoutId, "", new IRemoteListener() {
                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {
                        unitCenterLog.e(TAG, "onError() called with: i = [" + i + "], mtopResponse = [" + mtopResponse + "], o = [" + o + "]");

                        // A failed request reports to the name listener with three empty strings
                        // and caches nothing.
                        if (params.nameLisenter != null) {
                            params.nameLisenter.onError("", "", "");
                        }
                    }

                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                        unitCenterLog.e(TAG, "onSuccess() called with: i = [" + i + "], mtopResponse = [" + mtopResponse + "], baseOutDo = [" + baseOutDo + "], o = [" + o + "]");

                        Object object = baseOutDo.getData();
                        // Only a layout-info response with a non-null model is handled. The name
                        // is chosen with the same type and layout-id rules as the synchronous
                        // switch above.
                        if (object != null && object instanceof MtopTaobaoAlimpBentleyLayoutInfoResponseData) {
                            MtopTaobaoAlimpBentleyLayoutInfoResponseData data = (MtopTaobaoAlimpBentleyLayoutInfoResponseData) object;
                            if (data.model != null) {
                                String name = null;
                                // The listener always receives this map empty. The name may be
                                // null when the response has a layoutType outside 0 to 3.
                                Map model = new HashMap();

                                switch (data.model.layoutType) {
                                    case 0:
                                        if ("24032".equals(data.model.layoutId) || "37127".equals(data.model.layoutId)) {
                                            name = params.convertService.getWeexMessageComponent();
                                        } else if ("24029".equals(data.model.layoutId)) {
                                            name = params.convertService.getFlextemplateMessageComponent();
                                        } else {
                                            name = params.convertService.convertMessageComponent(data.model.layoutId);
                                        }
                                        break;
                                    case 1:
                                        name = params.convertService.getWeexMessageComponent();
                                        break;
                                    case 2:
                                        name = params.convertService.getFlextemplateMessageComponent();
                                        break;
                                    case 3:
                                        name = params.convertService.getFlextemplateMessageComponent();
                                        break;
                                }

                                if (params.nameLisenter != null) {
                                    params.nameLisenter.onSuccess(name, model);
                                }


                                // The record is cached after the listener has been notified, so
                                // the listener does not see it through
                                // getUnitCenterLayoutInfoModel during onSuccess.
                                setUnitCenterLayoutInfoModel(data.model);
                            }
                        }

                    }
                });
            }
        }
        return serviceName;
    }

    @Override
    public void onDestroyUnitCenter(String key) {
        // All views filed under the key are dropped together with the key itself. After this, a
        // later view call with the same key starts a fresh list.
        if (mViewMap != null && mViewMap.containsKey(key)) {

            List<View> viewList = mViewMap.get(key);
            if (viewList != null) {
                for (View view : viewList) {

                }
            }

            viewList.clear();

            mViewMap.remove(key);
        }


        // Every lifecycle model recorded by the Weex callbacks for this key gets onDestroy, and
        // then the key is removed.
        if (mLifecycleModelMap != null && mLifecycleModelMap.containsKey(key)) {

            List<LifecycleModel> lifecycleModelList = mLifecycleModelMap.get(key);
            if (lifecycleModelList != null) {
                for (LifecycleModel model : lifecycleModelList) {
                    model.onDestroy();
                }
            }

            lifecycleModelList.clear();

            mLifecycleModelMap.remove(key);
        }
    }

    @Override
    public void removeIUnitCenteNameLisenter(IUnitCenterNameLisenter nameLisenter) {
        // Removal uses equals, and so does the contains check used when registering. A listener
        // that was never added is simply ignored.
        if (mIUnitCenterNameLisenterList != null) {
            mIUnitCenterNameLisenterList.remove(nameLisenter);
        }
    }

    @Override
    public void removeUnitCenterViewLisenter(IUnitCenterViewLisenter viewLisenter) {
        if (mUnitCenterViewLisenterList != null) {
            mUnitCenterViewLisenterList.remove(viewLisenter);
        }
    }

    @Override
    public void removeUnitCenterClickLisenter(IUnitCenterClickLisenter clickLisenter) {
        if (mUnitCenterClickLisenterList != null) {
            mUnitCenterClickLisenterList.remove(clickLisenter);
        }
    }

    @Override
    public void setUnitCenterLog(IUnitCenterLog thirdLog) {
        // A null logger is ignored, so the current logger stays in place. A non-null one is also
        // passed to TBUnitCenterBusiness, so its request logs go to the same place.
        if (thirdLog == null) {
            return;
        }

        unitCenterLog = thirdLog;

        TBUnitCenterBusiness.getInstance().setUnitCenterLog(thirdLog);
    }

    /**
     * In-memory layer over shared preferences. It maps "nameSpace_layoutId" to the record
     * serialized as JSON and holds at most 50 entries, since no sizeOf override is shown and each
     * entry counts as one.
     */
    private LruCache<String, String> modelCache = new LruCache<>(50);

    /**
     * Stores a record under its own nameSpace and layoutId: namespace "ns" with layout id "100"
     * becomes the key "ns_100". The cache is written only for a non-null string, while shared
     * preferences are written in every case.
     */
    private void setUnitCenterLayoutInfoModel(UnitCenterLayoutInfoModel model) {
        if (model != null) {
            String key = model.nameSpace + "_" + model.layoutId;
            String obj = JSONObject.toJSONString(model);
            if (obj != null) {
                modelCache.put(key, obj);
            }
            TBUnitCenterSharedPreferences.addStringSharedPreference(key, obj);
        }
    }

    @Override
    public Object getUnitCenterLayoutInfoModel(String nameSpace, String scene) {
        UnitCenterLayoutInfoModel model = null;

        // The second argument is used as the layout id part of the key. A null nameSpace is
        // concatenated as the text "null".
        String key = nameSpace + "_" + scene;

        String obj = (String) modelCache.get(key);


        // On a cache miss or an empty cached value, the record is read from shared preferences. A
        // value found there is put back into the cache, which also refreshes its position in the
        // LRU order.
        if (TextUtils.isEmpty(obj)) {
            obj = TBUnitCenterSharedPreferences.getStringSharedPreference(key);
        }

        if (!TextUtils.isEmpty(obj)) {
            modelCache.put(key, obj);
            // A new model object is parsed from JSON on each call, so changes a caller makes to it
            // are not seen by later callers. With nothing stored anywhere, null is returned.
            model = (UnitCenterLayoutInfoModel) JSONObject.parseObject(obj, UnitCenterLayoutInfoModel.class);
        }
        return model;
    }

    /**
     * Requests layouts changed since each group's timestamp. A failed request is only logged, and
     * the stored timestamps stay as they were.
     */
    public void requestUnitCenterLayoutSync(final Map<String, Long> serviceMap, final String namespace) {
        TBUnitCenterBusiness.getInstance().requestUnitCenterLayoutSync(serviceMap, namespace, 1, new IRemoteListener() {
            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                unitCenterLog.e(TAG, "onError() called with: i = [" + i + "], mtopResponse = [" + mtopResponse + "], o = [" + o + "]");
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o1) {
                unitCenterLog.e(TAG, "onSuccess() called with: i = [" + i + "], mtopResponse = [" + mtopResponse + "], baseOutDo = [" + baseOutDo + "], o1 = [" + o1 + "]");

                Object object = baseOutDo.getData();
                if (object != null && object instanceof MtopTaobaoAlimpBentleyLayoutSyncResponseData) {
                    MtopTaobaoAlimpBentleyLayoutSyncResponseData data = (MtopTaobaoAlimpBentleyLayoutSyncResponseData) object;

                    if (data.model != null && data.model.layouts != null) {

                        Map<String, Long> next = new HashMap<>();

                        for (UnitCenterLayoutSyncModel.Layout layout : data.model.layouts) {

                            long oldTime = 0;
                            // A group missing from the request map is compared against 0. Example:
                            // with {g:100}, a layout for g with timestamp 150 raises the map entry
                            // and the preference to 150, while a timestamp of 90 leaves both at
                            // 100.
                            if (serviceMap.containsKey(layout.group)) {
                                oldTime = serviceMap.get(layout.group);
                            }
                            if (layout.timestamp > oldTime) {
                                serviceMap.put(layout.group, layout.timestamp);

                                TBUnitCenterSharedPreferences.addLongSharedPreference(layout.group + "_updateTime", layout.timestamp);
                            }

                            // Every returned record is cached, even when the group's timestamp did
                            // not advance. DinamicX templates are then queued for the whole batch
                            // of that group.
                            if (layout.layoutList != null) {
                                for (UnitCenterLayoutInfoModel infoModel : layout.layoutList) {
                                    setUnitCenterLayoutInfoModel(infoModel);
                                }
                                checkDownloadDinamicXTemplates(layout.layoutList);
                            }

                            // Groups marked next are requested again with their possibly advanced
                            // timestamp. The recursion goes on until a response has no group
                            // marked next.
                            if (layout.next) {
                                next.put(layout.group, serviceMap.get(layout.group));
                            }
                        }
                        if (next.size() > 0) {
                            requestUnitCenterLayoutSync(next, namespace);
                        }

                    }
                }
            }
        });
    }

    @Override
    public void onLayoutPreview(final UnitCenterPreviewParams params) {
        // The preview result goes straight to params.plisenter, which must be non-null. Note that
        // onError passes message before code.
        TBUnitCenterBusiness.getInstance().requestUnitCenterLayoutPreview(params.cardId, params.version, new MtopModelLoadDataCallBack() {
            @Override
            public void onError(String apiName, String code, String message, Object reserve) {
                params.plisenter.onError(message, code);
            }

            @Override
            public void onLoadEvent(DataLoadEvent event, String apiName, Object data) {
                // Success is reported only for a SUCCESS event from the preview API whose data is
                // a UnitCenterLayoutPreviewData with a non-null model. Any other event is dropped
                // without calling the listener.
                if (event == DataLoadEvent.SUCCESS && "mtop.taobao.alimp.bentley.layout.preview".equals(apiName) && data != null && data instanceof UnitCenterLayoutPreviewData) {
                    UnitCenterLayoutPreviewData previewData = (UnitCenterLayoutPreviewData) data;

                    if (previewData.model != null) {
                        params.plisenter.onSuccess(previewData.model);
                    }
                }
            }

            // The overload without data has no effect on the listener.
            @Override
            public void onLoadEvent(DataLoadEvent event, String apiName) {

            }
        });


    }

    private void checkDownloadDinamicXTemplates(List<UnitCenterLayoutInfoModel> modelList) {
        // Downloads are off only when the config returns exactly "0" for "enableDinamicX". A
        // missing key returns the default "1", and a null config skips the check, so both leave
        // downloads on.
        if (unitCenterOrangeConfig != null) {
            String enable = unitCenterOrangeConfig.getBusinessConfig("enableDinamicX", "1");
            if (TextUtils.equals(enable, "0")) {
                return;
            }
        }

        List<DXTemplateItem> list = new ArrayList<>();
        for (UnitCenterLayoutInfoModel model : modelList) {
            // Types 0 and 3 read the descriptor from layoutData's "layoutJson", and type 1 reads
            // it from "dynamicXData". Type 2 records, and records with empty layoutData, are
            // skipped.
            if (model != null && (model.layoutType == 3 || model.layoutType == 1 || model.layoutType == 0) && !TextUtils.isEmpty(model.layoutData)) {
                DXTemplateItem dxTemplateItem = null;

                try {
                    String data = "";
                    if (model.layoutType == 3 || model.layoutType == 0) {
                        JSONObject jsonObject = JSON.parseObject(model.layoutData);
                        if (jsonObject != null) {
                            data = jsonObject.getString("layoutJson");
                        }
                    } else if (model.layoutType == 1) {
                        JSONObject jsonObject = JSON.parseObject(model.layoutData);
                        if (jsonObject != null) {
                            data = jsonObject.getString("dynamicXData");
                        }
                    }

                    // A record without a descriptor is skipped. Any parse or lookup error is
                    // logged, and that record alone is skipped, so one bad record does not stop
                    // the rest of the batch.
                    if (TextUtils.isEmpty(data)) {
                        continue;
                    }
                    JSONObject dxData = JSON.parseObject(data);

                    // The template item is filled from the descriptor's name, version and url
                    // values.
                    dxTemplateItem = new DXTemplateItem();
                    dxTemplateItem.a = dxData.getString(KEY_NAME);
                    dxTemplateItem.b = dxData.getLong(KEY_VERSION);
                    dxTemplateItem.c = dxData.getString(KEY_URL);

                    list.add(dxTemplateItem);
                } catch (Throwable e) {
                    MessageLog.e(TAG, e);
                    continue;
                }

            }
        }

        // An empty batch returns before the engine is fetched, so the engine is first obtained
        // only when there is something to download.
        if (list.isEmpty()) {
            return;
        }
        if (dinamicXEngine == null) {
            dinamicXEngine = MsgDinamicxEngine.getInstance().getEngine();
        }

        // The whole batch is logged with its size and handed to the engine in one call.
        MessageLog.e(TAG, "checkDownloadDinamicXTemplates size=" + list.size());
        dinamicXEngine.a(list);
    }

}
