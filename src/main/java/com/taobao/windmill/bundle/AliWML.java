/*
 * Boots the runtime from an Application and a config map. initInternal fills in a config map when
 * none is given, stores the context, starts the runtime plugins, picks one API plugin by the
 * appGroup config, adds device and time-offset entries to the configs, binds each service
 * interface to its implementation, then hands the configs to WML.init. After that it registers
 * extra JS bridge modules, API name mappings and a native settings page. getService is a lookup
 * through WMLServiceManager that returns null for a null class.
 */
package com.taobao.windmill.bundle;

import android.app.Application;
import android.text.TextUtils;

import com.taobao.android.unipublish.TaopaiShootBridge;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.api.alibaba.AlibabaAPIPlugin;
import com.taobao.windmill.api.community.CommunityPlugin;
import com.taobao.windmill.basic.BasicGlobalHolder;
import com.taobao.windmill.bundle.bridge.SendMtopBridge;
import com.taobao.windmill.bundle.bridge.WopcWMLBridge;
import com.taobao.windmill.bundle.container.jsbridge.AddressBridge;
import com.taobao.windmill.bundle.container.jsbridge.ChatBridge;
import com.taobao.windmill.bundle.container.jsbridge.SKUBridge;
import com.taobao.windmill.bundle.container.jsbridge.ShareBridge;
import com.taobao.windmill.bundle.container.router.fragment.PageFactory;
import com.taobao.windmill.bundle.container.service.IWMLEBizService;
import com.taobao.windmill.bundle.settings.WMLAuthorizeSettingsFragment;
import com.taobao.windmill.rt.gcanvas.GCanvasRuntimePlugin;
import com.taobao.windmill.rt.mixed.MixedRuntimePlugin;
import com.taobao.windmill.rt.module.WMLModuleManager;
import com.taobao.windmill.rt.util.WMLEnv;
import com.taobao.windmill.rt.web.WebRuntimePlugin;
import com.taobao.windmill.rt.weex.WeexRuntimePlugin;
import com.taobao.windmill.service.IWMLApmGenerateService;
import com.taobao.windmill.service.IWMLAppInfoService;
import com.taobao.windmill.service.IWMLAppLoadService;
import com.taobao.windmill.service.IWMLAppService;
import com.taobao.windmill.service.IWMLAuthService;
import com.taobao.windmill.service.IWMLEnvService;
import com.taobao.windmill.service.IWMLHttpService;
import com.taobao.windmill.service.IWMLImageService;
import com.taobao.windmill.service.IWMLLoadLocalJsService;
import com.taobao.windmill.service.IWMLLogService;
import com.taobao.windmill.service.IWMLMtopService;
import com.taobao.windmill.service.IWMLNavBarService;
import com.taobao.windmill.service.IWMLNavigatorService;
import com.taobao.windmill.service.IWMLRecordMsgService;
import com.taobao.windmill.service.IWMLRemoteConfigService;
import com.taobao.windmill.service.IWMLSecurityService;
import com.taobao.windmill.service.IWMLUploadLogService;
import com.taobao.windmill.service.IWMLUserService;
import com.taobao.windmill.service.IWMLUserTrackService;
import com.taobao.windmill.service.WMLApmGenerateServiceImpl;
import com.taobao.windmill.service.WMLAppInfoServiceImpl;
import com.taobao.windmill.service.WMLAppLoadServiceImpl;
import com.taobao.windmill.service.WMLAppServiceImpl;
import com.taobao.windmill.service.WMLAuthServiceImpl;
import com.taobao.windmill.service.WMLEBizServiceImpl;
import com.taobao.windmill.service.WMLHostEnvServiceImpl;
import com.taobao.windmill.service.WMLHttpServiceImpl;
import com.taobao.windmill.service.WMLImageServiceImpl;
import com.taobao.windmill.service.WMLLoadLocalJsServiceImpl;
import com.taobao.windmill.service.WMLLogServiceImpl;
import com.taobao.windmill.service.WMLMtopServiceImpl;
import com.taobao.windmill.service.WMLNavBarServiceImpl;
import com.taobao.windmill.service.WMLNavigatorServiceImpl;
import com.taobao.windmill.service.WMLOrangeServiceImpl;
import com.taobao.windmill.service.WMLRecordMsgServiceImpl;
import com.taobao.windmill.service.WMLSecurityServiceImpl;
import com.taobao.windmill.service.WMLUploadLogServiceImpl;
import com.taobao.windmill.service.WMLUserServiceImpl;
import com.taobao.windmill.service.WMLUserTrackServiceImpl;
import com.ut.device.UTDevice;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.global.SDKUtils;

/**
 * @desc 初始化时操作
 */
public class AliWML {
    /**
     * Eagerly created singleton; the private constructor leaves getInstance as the only way to
     * reach it.
     */
    private static AliWML sInstance = new AliWML();

    private AliWML() {
    }

    public static AliWML getInstance() {
        return sInstance;
    }

    /**
     * Delegates to WML, so it stays null until WML.init has run.
     */
    public Application getApplicationContext() {
        return WML.getInstance().getApplicationContext();
    }

    /**
     * 获取服务实例
     *
     * @param serviceClass 服务类
     * @param <T>          服务类型
     */
    public <T> T getService(Class<T> serviceClass) {
        // A null class returns null without touching the service registry.
        if (serviceClass == null) {
            return null;
        }

        return WMLServiceManager.getService(serviceClass);
    }

    public void init(Application app, Map<String, String> configs) {
        // Public entry that only forwards to initInternal.
        initInternal(app, configs);
    }

    protected void initInternal(Application app, Map<String, String> configs) {
        // A null map is replaced by an empty HashMap; a supplied map is written to below, so it
        // must accept put calls.
        configs = configs != null ? configs : new HashMap<String, String>();
        // Stores the application context first, ahead of all plugin and service setup below.
        BasicGlobalHolder.initContext(app.getApplicationContext());

        WebRuntimePlugin.init();
        WeexRuntimePlugin.init();
        MixedRuntimePlugin.init();
        GCanvasRuntimePlugin.init();
        // Exactly one of the two API plugins is started: the first only when appGroup equals the
        // literal checked here, the second for any other value, including a missing key.
        if (TextUtils.equals("AliApp", configs.get("appGroup"))) {
            AlibabaAPIPlugin.init();
        } else {
            CommunityPlugin.init();
        }

        // Device id and server time offset are added after the appGroup check and before WML.init,
        // so WML and WMLEnv receive them in the same map.
        configs.put("utdId", UTDevice.getUtdid(app));
        configs.put("timeOffset", String.valueOf(SDKUtils.getTimeOffset()));
        // All service bindings are in place before WML.init runs.
        WMLServiceManager.register(IWMLAppService.class, WMLAppServiceImpl.class);
        WMLServiceManager.register(IWMLLogService.class, WMLLogServiceImpl.class);
        WMLServiceManager.register(IWMLUserTrackService.class, WMLUserTrackServiceImpl.class);
        WMLServiceManager.register(IWMLNavBarService.class, WMLNavBarServiceImpl.class);
        WMLServiceManager.register(IWMLAppLoadService.class, WMLAppLoadServiceImpl.class);
        WMLServiceManager.register(IWMLImageService.class, WMLImageServiceImpl.class);
        WMLServiceManager.register(IWMLSecurityService.class, WMLSecurityServiceImpl.class);
        WMLServiceManager.register(IWMLAuthService.class, WMLAuthServiceImpl.class);
        WMLServiceManager.register(IWMLRemoteConfigService.class, WMLOrangeServiceImpl.class);
        WMLServiceManager.register(IWMLUserService.class, WMLUserServiceImpl.class);
        WMLServiceManager.register(IWMLLoadLocalJsService.class, WMLLoadLocalJsServiceImpl.class);
        WMLServiceManager.register(IWMLRecordMsgService.class, WMLRecordMsgServiceImpl.class);
        WMLServiceManager.register(IWMLApmGenerateService.class, WMLApmGenerateServiceImpl.class);
        WMLServiceManager.register(IWMLEnvService.class, WMLHostEnvServiceImpl.class);
        WMLServiceManager.register(IWMLEBizService.class, WMLEBizServiceImpl.class);
        WMLServiceManager.register(IWMLMtopService.class, WMLMtopServiceImpl.class);
        WMLServiceManager.register(IWMLHttpService.class, WMLHttpServiceImpl.class);
        WMLServiceManager.register(IWMLAppInfoService.class, WMLAppInfoServiceImpl.class);
        WMLServiceManager.register(IWMLUploadLogService.class, WMLUploadLogServiceImpl.class);
        WMLServiceManager.register(IWMLNavigatorService.class, WMLNavigatorServiceImpl.class);

        // Runs the shared setup with the enlarged config map; WML keeps a reference to this same
        // map.
        WML.getInstance().init(app, configs);


        // wopc is the only module in this group registered with false as its third argument; the
        // others pass true.
        WMLModuleManager.registerModule("wopc", WopcWMLBridge.class, false);
        WMLModuleManager.registerModule("share", ShareBridge.class, true);
        WMLModuleManager.registerModule("sku", SKUBridge.class, true);
        WMLModuleManager.registerModule("chat", ChatBridge.class, true);
        WMLModuleManager.registerModule("address", AddressBridge.class, true);
        WMLModuleManager.registerModule("sendMtop", SendMtopBridge.class, true);

        // Any Throwable from this block is discarded, so a failure in the taopai registration or
        // mappings does not stop the native page registration after it.
        try {
            //taopai shoot
            WMLModuleManager.registerModule("taopai", TaopaiShootBridge.class, true);
            // Maps the dotted API names to the taopai module and its method names.
            WMLEnv.registerAPIMapping("taopai.openTaopaiShoot", "taopai", "openTaopaiShoot");
            WMLEnv.registerAPIMapping("taopai.openTaopaiEdit", "taopai", "openTaopaiEdit");
        } catch (Throwable e) {

        }

        PageFactory.registerNativeFragment("native://wml/authorizeSettings", WMLAuthorizeSettingsFragment.class);
    }
}
