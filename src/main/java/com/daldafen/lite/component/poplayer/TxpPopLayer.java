/*
 * Specialises PopLayer for this app. The constructor supplies a face adapter, a TxpConfigAdapter
 * of type 2 reading the "android_poplayer" group, and the layer manager, and marks the instance as
 * the main-process one. initWithParams runs one-time setup in a fixed order: logging, tracking and
 * monitoring adapters, the page-control listener, the parent setup, WindVane plugins, restoring a
 * persisted mock, JS API authorisation, the view blacklist adapter and the tracking config. The
 * overrides then decide which configs and activities PopLayer may use, and release bound view info
 * when an activity goes away.
 */
package com.daldafen.lite.component.poplayer;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVJSAPIPageAuth;
import android.taobao.windvane.jsbridge.WVJsbridgeService;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.info.mock.PopLayerMockManager;
import com.alibaba.poplayer.norm.IPopLayerViewAdapter;
import com.alibaba.poplayer.track.AppMonitorManager;
import com.alibaba.poplayer.track.UserTrackManager;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.trigger.InternalTriggerController;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.alibaba.poplayerconsole.debug.PopLayerDebugManager;
import com.daldafen.lite.component.poplayer.info.OrangeConfigManager;
import com.daldafen.lite.component.poplayer.track.AppMonitorAdapter;
import com.daldafen.lite.component.poplayer.track.TrackAdapter;
import com.daldafen.lite.component.poplayer.track.TrackConfigManager;
import com.daldafen.lite.component.poplayer.view.PopBindInfoManager;
import com.daldafen.lite.component.poplayer.view.PopLayerGlobalWVPlugin;
import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.application.common.ApmManager;
import com.taobao.application.common.IAppPreferences;
import com.taobao.login4android.Login;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class TxpPopLayer extends PopLayer {

    /**
     * Static, so it is shared by every instance; once true, later initWithParams calls return at
     * once.
     */
    private static AtomicBoolean setupDone = new AtomicBoolean(false);

    public TxpPopLayer() {
        super(new PopLayerFaceAdapter(),
                new TxpConfigAdapter(2, "android_poplayer"),
                null,
                null, LayerMgrAdapter.getInstance());

        setMainProcess(true);
    }

    public void init(Application application) {
        initWithParams(application, null);
    }

    /**
     * 注册js 接口鉴权, 拦截配置中禁用的方法
     */
    private void registerApiAuth()
    {
        try{
            WVJsbridgeService.registerJsBridgePagePreprocessors(new WVJSAPIPageAuth(){
                @Override
                public boolean apiAuthCheck(String handlerClassName, String packageName, String action,
                                            String params){
                    try{
                        List<String> blackList = OrangeConfigManager.getInstance().getInValidWindvaneMethods();

                        // The check runs only when the blacklist has entries and both packageName
                        // and action are non-empty; otherwise the call is allowed.
                        if(blackList != null && !blackList.isEmpty() && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(action))
                        {
                            // Entries are matched exactly against "package.action", so package
                            // "Foo" with action "bar" is refused by "Foo.bar" but not by "Foo" or
                            // "Foo.ba".
                            String callHandler = packageName + "." + action;

                            for(String iCallHandler : blackList)
                            {
                                if(callHandler.equals(iCallHandler))
                                {
                                    return false;
                                }
                            }
                        }
                    }catch(Throwable throwable){
                        // An exception here falls through to return true, so a failing lookup
                        // allows the call rather than blocking it.
                        PopLayerLog.log("WVJsbridgeService.WVJSAPIPageAuth.apiAuthCheck.error.", throwable);
                    }
                    return true;
                }

                @Override
                protected boolean needAuth(IWVWebView webView){
                    try{
                        // A web view that is a destroyed WVUCWebView is exempt from authorisation.
                        if(webView instanceof WVUCWebView)
                        {
                            if(((WVUCWebView) webView).isDestroied())
                            {
                                return false;
                            }
                        }
                        // Only views tagged under R.id.poplayer_view_id with the exact string
                        // "poplayer_view_tag" are checked, and any other non-null view returns
                        // false. The parent's decision is used only when the view is null or an
                        // exception occurs.
                        if(webView.getView() != null)
                        {
                            Object iValue = webView.getView().getTag(R.id.poplayer_view_id);
                            return iValue instanceof String && !TextUtils
                                    .isEmpty((String) iValue) && ((String) iValue)
                                    .equals("poplayer_view_tag");
                        }
                    }catch(Throwable throwable){
                        PopLayerLog.log("WVJsbridgeService.WVJSAPIPageAuth.needAuth.error.", throwable);
                    }
                    return super.needAuth(webView);
                }
            });
        }catch (Throwable throwable)
        {
            // Registration failures are logged so the rest of setup still runs.
            PopLayerLog.log("TBPopLayer.setup.handlerApiAuthCheck.error.", throwable);
        }
    }



    /**
     * 初始化adapter
     */
    private void registerViewAdapter()
    {
        setViewAdapter(new IPopLayerViewAdapter(){
            @Override
            public boolean isHitBlackList(Uri uri, BaseConfigItem item, List<String> blackList){
                // Each blacklist entry is a URI. It hits when its host matches the page host (an
                // empty host on either side matches anything), its uuid query parameter is empty
                // or equals item.uuid, and its params rule, if any, holds. The first hit returns
                // true; null inputs or no hit return false.
                if(item != null && blackList != null && uri != null)
                {
                    try{
                        for(String iUriStr : blackList)
                        {
                            if(TextUtils.isEmpty(iUriStr))
                            {
                                continue;
                            }
                            Uri configUri = Uri.parse(iUriStr);

                            if(TextUtils.isEmpty(uri.getHost()) || TextUtils.isEmpty(configUri.getHost()) || uri.getHost()
                                    .equals(configUri.getHost()))
                            {
                                String uuidStr = configUri.getQueryParameter("uuid");

                                if(TextUtils.isEmpty(uuidStr) || uuidStr.equals(item.uuid))
                                {
                                    String paramsStr = configUri.getQueryParameter("params");

                                    // An entry without params blocks the item on host and uuid
                                    // alone.
                                    if(TextUtils.isEmpty(paramsStr))
                                    {
                                        return true;
                                    }
                                    try{
                                        JSONObject config = JSON.parseObject(paramsStr);
                                        // 按弹层类型选择要比较的url字段
                                        String urlKey = "webview";

                                        // Layer types other than "webview" and "weex" keep the key
                                        // "webview".
                                        switch(item.type){
                                            case "webview":
                                                urlKey = "url";
                                                break;
                                            case "weex":
                                                urlKey = "weexUrl";
                                                break;
                                        }

                                        if(config.containsKey(urlKey) && !TextUtils.isEmpty(config.getString(urlKey)))
                                        {
                                            JSONObject itemParamsJson = JSON.parseObject(item.params);

                                            // A missing item params object or item URL skips this
                                            // entry rather than counting as a hit.
                                            if(itemParamsJson == null)
                                            {
                                                continue;
                                            }
                                            String url = config.getString(urlKey);
                                            String itemUrl = itemParamsJson.getString(urlKey);
                                            if(TextUtils.isEmpty(itemUrl))
                                            {
                                                continue;
                                            }
                                            if(!itemUrl.contains(url))
                                            {
                                                continue;
                                            }
                                        }
                                        return true;
                                    }catch(Throwable throwable){
                                        // Malformed params JSON in one entry is logged and only
                                        // that entry is skipped.
                                        PopLayerLog.log("IPopLayerViewAdapter.isHitBlackList.parseBlackParams.error.", throwable);
                                        continue;
                                    }
                                }
                            }
                        }
                    }catch(Throwable throwable){
                        PopLayerLog.log("IPopLayerViewAdapter.isHitBlackList.error.", throwable);
                    }
                }
                return false;
            }
        });
    }


    public void initWithParams(final Application application, Map<String, Object> params) {
        try {
            // getAndSet lets only the first caller proceed; a concurrent second call returns
            // immediately even while the first is still inside setup.
            if (setupDone.getAndSet(true)) {
                return;
            }

            /**
             * 本地日志接口
             */
            setLogAdapter(new TxpLogAdapter());
            //上报接口
            UserTrackManager.instance().setTrackAdapter(new TrackAdapter());
            AppMonitorManager.instance().setAppMonitorAdapter(new AppMonitorAdapter());
            // The page-control listener is attached before the parent setup, and its callback
            // drops updates until PopLayer reports isSetup.
            TxpPopPageControlOrangeAdapter.getInstance().registerConfigListener();
            /**
             * PopLayer 父类初始化
             */
            super.setup(application, ServiceManager.getService(IAppContextInfoService.class).isDebug());

            /**
             * 注册到windvane框架中，可以接受弹层的js 调用
             */
            try {
                // Plugin registration is guarded separately, so a failure here is logged without
                // abandoning the mock restore and later steps.
                WVPluginManager.registerPlugin(
                    "PopLayerWindvaneModule", PopLayerGlobalWVPlugin.class, true);
                /**
                 * Debug Console
                 */
                WVPluginManager.registerPlugin("WVPopLayerManager", PopLayerDebugManager.class,
                    true);
            } catch (Throwable throwable) {
                PopLayerLog.log("TBPopLayer.setup.registerPlugin.fail", throwable);
            }

            /**
             * 如果是持久化mock状态，那么恢复mock
             */
            try {
                // The time-travel offset is synced first, and getTimeTravelSec is then read as an
                // argument to setMock.
                PopLayerMockManager.instance().syncTimeTravelSec();

                if (PopLayerMockManager.instance().isPersistentMocking()) {
                    // Re-applies the persisted mock data, constraint flag, time-travel seconds and
                    // parameter data held by PopLayerMockManager.
                    PopLayerMockManager.instance().setMock(true, PopLayerMockManager.instance().getPersistentMockData(), true,
                        PopLayerMockManager.instance().isConstraintMocking(), PopLayerMockManager.instance().getTimeTravelSec(),
                        PopLayerMockManager.instance().getMockParamData());

                    if (PopLayerLog.DEBUG) {
                        // Only when PopLayerLog.DEBUG is set, a long toast is posted to the main
                        // looper after 3000 ms to warn that online config is not in effect.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(application, "当前处于PopLayer持久化mock状态，线上配置不会生效。如果希望正常使用，请扫mock码关闭mock。有问题请进【PopLayer答疑群】", 1)
                                    .show();
                            }
                        }, 3000);
                    }

                }
            } catch (Throwable throwable) {
                PopLayerLog.log("TBPopLayer.setup.PopLayerMockManager.startMock.error. error=", throwable);
            }

            {
                /**
                 * js 接口鉴权
                 */
                registerApiAuth();
                /**
                 * 注册viewAdapter
                 */
                registerViewAdapter();
            }
            /**
             * 初始化外部追踪配置
             */

            TrackConfigManager.getInstance().init(getApp());

            PopLayerLog.log("sdkLifeCycle", "", "PopLayer.version{%s}.setup.success.debug{%s}", getVersion(), PopLayerLog.DEBUG);
        } catch (Throwable throwable) {
            // A failure in any step not separately guarded ends setup early; it is logged and not
            // rethrown.
            PopLayerLog.log("TBPopLayer.setup()", throwable);
        } finally {
            // Keeps the flag set even after a failure, so a later call does not run setup again.
            setupDone.set(true);
        }
    }

    /**
     * 校验配置项扩展字段中的userId和设备等级条件
     *
     * @return Pair<是否有效, 无效的类别>
     */
    @Override
    public Pair<Boolean, String> isValidConfig(BaseConfigItem item) {
        // Every rejection returns false paired with the failing category ("common", "userId",
        // "deviceLevel" or "position"); acceptance returns true with an empty string.
        Boolean bValidateAll = false;
        if(item == null){
            return new Pair<>(bValidateAll,"common");
        }
        //检测拓展字段
        String extra = item.extra;
        // A config without extra, or whose extra fails to parse as JSON, has no conditions checked
        // and is accepted.
        if(extra == null){
            return new Pair<>(true,"");
        }

        JSONObject extraConfg = null;
        try{
            extraConfg = JSON.parseObject(extra);
        }catch(Throwable e){
            PopLayerLog.log("TBPopLayer.isValidConfig.extra.parse.error", e);
        }

        boolean validateFlag = true;
        /**
         * 比较userId
         */
        try{
            if(extraConfg != null){
                String userIdValue = extraConfg.getString("userId");
                // The userId condition applies only when present. It then requires a logged-in
                // user whose id equals it exactly, so an empty current user id rejects the config.
                if(!TextUtils.isEmpty(userIdValue)){
                    String currentUserId = Login.getUserId();
                    if(!TextUtils.isEmpty(currentUserId) && currentUserId.equals(userIdValue)){
                        validateFlag = true;
                    }else{
                        validateFlag = false;
                    }

                    PopLayerLog.log("triggerEvent", item.uuid, "config{%s} userId check result is "+validateFlag);

                    if(!validateFlag){
                        return new Pair<>(bValidateAll,"userId");
                    }
                }
            }
        }catch(Throwable throwable){
            // An exception during this check is logged and leaves validateFlag as it was, so
            // evaluation moves on to the device level.
            PopLayerLog.log("TBPopLayer.isValidConfig.compareUserId.error",throwable);
        }

        /**
         * 比较设备等级
         */
        try{
            if(extraConfg != null){
                String enableDeviceLevel = extraConfg.getString("enableDeviceLevel");
                if(!TextUtils.isEmpty(enableDeviceLevel)){
                    IAppPreferences iAppPreferences = ApmManager.a();
                    // A missing deviceLevel preference reads as -1, which satisfies neither "high"
                    // nor "middle".
                    int deviceLevel = iAppPreferences.getInt("deviceLevel", -1);
                    // Worked case: "middle" with deviceLevel 1 passes, while deviceLevel 2 fails
                    // and returns the "deviceLevel" category. "high" accepts only 0, and any other
                    // enableDeviceLevel value passes.
                    switch (enableDeviceLevel){
                        case "high":
                            if(deviceLevel == 0){
                                validateFlag = true;
                            }else{
                                validateFlag = false;
                            }
                            break;
                        case "middle":
                            if(deviceLevel == 0 || deviceLevel == 1){
                                validateFlag = true;
                            }else{
                                validateFlag = false;
                            }
                            break;
                        default:
                            validateFlag = true;
                            break;
                    }

                    PopLayerLog.log("triggerEvent", item.uuid, "config{%s} enableDeviceLevel check result is "+validateFlag);

                    if(!validateFlag){
                        return new Pair<>(bValidateAll,"deviceLevel");
                    }
                }
            }
        }catch(Throwable throwable){
            PopLayerLog.log("TBPopLayer.isValidConfig.enableDeviceLevel.error",throwable);
        }

        /**
         * 配置项目的位置是否有效
         */
        try {
            PopLayerLog.log("config{%s} is postion valid{%s}", item.uuid, validateFlag);

            if (!validateFlag) {
                return new Pair<Boolean, String>(bValidateAll, "position");
            }
        } catch (Throwable e) {
            PopLayerLog.log("TBPopLayer.isValidConfig.comparePosition.error", e);
        }

        Pair<Boolean, String> result = new Pair<>(true,"");
        return result;
    }


    /**
     * Activity释放的时候调用，清理该Activity的绑定信息
     *
     * @param activity 被移除或销毁的Activity
     */
    @Override
    public void onActivityRemoved(Activity activity) {
        // The parent handles the removal first; the bind info is then dropped under the key
        // InternalTriggerController derives for the activity.
        super.onActivityRemoved(activity);
        /**
         * 释放view持有
         */
        String bindCacheName = InternalTriggerController.getActivityKeyCode(activity);
        PopBindInfoManager.getInstance().cleanInfo(bindCacheName);
    }

    @Override
    public void refreshConfigs() {
        super.refreshConfigs();
    }

    @Override
    public boolean isValidActivity(Activity activity) {
        if(activity != null){
            // Activities are rejected by exact class-name match against the invalid list from
            // OrangeConfigManager, and any ActivityGroup is also rejected. A null activity skips
            // the name check and is accepted.
            String currentActivityName = activity.getClass().getName();

            List<String> invalidActivities = OrangeConfigManager.getInstance().getInValidActivities();
            for(String iInvalidActivity : invalidActivities){
                if(iInvalidActivity.equals(currentActivityName)){
                    return false;
                }
            }
        }

        if(activity instanceof ActivityGroup){
            return false;
        }else {
            return true;
        }
    }

    /**
     * 返回adapter版本号
     *
     * @return 读取失败时返回空串
     */
    @Override
    protected String getAdapterVersion() {
        String version = "";
        try {
            // Read from an app string resource; any failure yields the empty string.
            version = getApp().getString(R.string.poplayer_adapter_version);
        } catch (Throwable throwable) {
            PopLayerLog.log("TBPopLayer.setup.adapter_version.error", throwable);
        }

        return version;
    }


}
