package com.daldafen.lite.module.container;

import android.app.Application;

import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.module.container.business.miniapp.bridge.QnAlipayBridge;
import com.daldafen.lite.module.container.business.miniapp.bridge.QnDeviceBridge;
import com.daldafen.lite.module.container.business.miniapp.impl.TSHModalBridge;
import com.daldafen.lite.module.container.business.miniapp.impl.WMLAppLoadServiceAdapter;
import com.daldafen.lite.module.container.business.miniapp.impl.WMLNavBarServiceAdapter;
import com.daldafen.lite.module.container.business.miniapp.impl.WMLRouterServiceImpl;
import com.daldafen.lite.module.container.business.miniapp.impl.WMLShareServiceImpl;
import com.daldafen.lite.module.container.config.ContainerConfig;
import com.daldafen.lite.module.core.boot.BaseBundle;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.AliWML;
import com.taobao.windmill.rt.module.WMLModuleManager;
import com.taobao.windmill.service.IWMLAppLoadService;
import com.taobao.windmill.service.IWMLNavBarService;
import com.taobao.windmill.service.IWMLRouterService;
import com.taobao.windmill.service.IWMLShareService;

import java.util.HashMap;
import java.util.Map;

/**
 * Boot bundle "service_container": starts the windmill mini-app container with the app's own
 * services (router, share, nav bar, load errors) and bridges (alipay, device, modal), and follows
 * the remote "txp_base" switch that sends mini-apps to the older windmill container
 * (ContainerConfig's degrade flag).
 */
public class BundleContainer extends BaseBundle {

    @Override
    public String getName() {
        return "service_container";
    }

    @Override
    public void dependency(String name) {
        addDepends("core_base");
        addDepends("core_config");
    }

    @Override
    public void syncInit(Application application) {
        // The app group ("AliApp", the shell's ConfigManager.getAppType) selects AliWML's Alibaba API
        // set; ttid names the app to the mtop instances the windmill's services open.
        IAppContextInfoService appInfo = ServiceManager.getService(IAppContextInfoService.class);
        Map<String, String> configs = new HashMap<String, String>();
        configs.put("appGroup", appInfo.getAppGroup());
        configs.put("ttid", appInfo.getTTID());
        configs.put("appVersion", appInfo.getVersionName());
        AliWML.getInstance().init(application, configs);
        WMLServiceManager.register(IWMLRouterService.class, WMLRouterServiceImpl.class);
        WMLServiceManager.register(IWMLShareService.class, WMLShareServiceImpl.class);
        WMLServiceManager.register(IWMLNavBarService.class, WMLNavBarServiceAdapter.class);
        WMLServiceManager.register(IWMLAppLoadService.class, WMLAppLoadServiceAdapter.class);
        WMLModuleManager.registerModule("alipay", QnAlipayBridge.class, true);
        WMLModuleManager.registerModule("device", QnDeviceBridge.class, true);
        WMLModuleManager.registerModule("modal", TSHModalBridge.class, true);
        ContainerConfig.getInstance().syncDegradeConfig();
    }

    @Override
    public void execute(int stage) {
    }

    @Override
    public String[] processList() {
        return null;
    }
}
