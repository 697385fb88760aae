package com.taobao.windmill.bundle.container.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.daldafen.lite.component.share.IShareService;
import com.daldafen.lite.component.share.ShareInfo;
import com.daldafen.lite.component.share.ShareListener;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.windmill.MiniAppHost;
import com.taobao.windmill.bundle.WMLActivity;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.launcher.LauncherContext;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.runtime.WMLAppType;
import com.taobao.windmill.rt.runtime.WMLRuntime;
import com.taobao.windmill.rt.web.WebRuntimePlugin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Map;

/**
 * "share" as AliWML registers it: a mini app in the container shares through the shell's
 * IWMLShareService, which hands the app's info and the page's text to the app's share service.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareBridgeTest {

    /** The app's share panel, registered as the shell registers its share service; the user picks a target. */
    private static class SharePanel implements IShareService {
        ShareInfo shown;

        @Override
        public void share(Activity activity, ShareInfo shareInfo, ShareListener listener) {
            shown = shareInfo;
            listener.onFinished(Collections.singletonMap("ret", "success"));
        }

        @Override
        public void shareActivity(Activity activity, JSONObject jsonObject, ShareListener listener) {
        }

        @Override
        public void shareGoods(Activity activity, JSONObject jsonObject, ShareListener listener) {
        }
    }

    @After
    public void tearDown() {
        Map<?, ?> services = ReflectionHelpers.getField(ServiceManager.getInstance(), "services");
        services.remove(IShareService.class);
    }

    @Test
    public void sharesTheLaunchedAppsPage() {
        SharePanel panel = new SharePanel();
        ServiceManager.getInstance().registerService(IShareService.class, panel);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WMLActivity.class)
                .putExtra("orgUrl", "https://m.example/app?_wml_code=x").putExtra("debugMode", true);
        WMLActivity activity = Robolectric.buildActivity(WMLActivity.class, intent).setup().get();
        // The app info the package job of the launch leaves in the launcher context.
        LauncherContext launched = new LauncherContext();
        launched.appInfo = new AppInfoModel();
        launched.appInfo.appInfo = new AppInfoModel.InfoModel();
        launched.appInfo.appInfo.appId = "3000000001";
        launched.appInfo.appInfo.appName = "Shop";
        ReflectionHelpers.setField(activity, "mLauncherContext", launched);
        WebRuntimePlugin.init();
        AppInstance app = WMLRuntime.getInstance().createNewApp(activity, WMLAppType.WEB, null, null);

        Map<String, Object> result = MiniAppHost.call(app, "share", "doShare",
                "{\"title\":\"Sale\",\"desc\":\"50% off\",\"path\":\"pages/sale\",\"targets\":[\"weixin\"]}");
        assertEquals("SUCCESS", result.get("status"));
        assertEquals("Shop", panel.shown.appName);
        assertEquals("3000000001", panel.shown.appId);
        assertEquals("Sale", panel.shown.title);
        assertEquals("50% off", panel.shown.description);
        assertEquals(Collections.singletonList("weixin"), panel.shown.targets);
        assertTrue(panel.shown.url, panel.shown.url.contains("_wml_path=pages%2Fsale"));
    }
}
