package com.daldafen.lite.module.container;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.daldafen.lite.core.base.library.ICoreBaseService;
import com.daldafen.lite.core.base.service.CoreBaseServiceImpl;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.bridge.WXBridgeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BundleWeexTest {

    @Test
    public void weexToastGoesThroughTheAppsToastService() {
        // bundle_weex registered the app's modal module at start. The app's toast service is
        // registered as ApiServiceManager does, recording what it is asked to show (its ToastCompat
        // builds the toast with null text, which Robolectric's toast shadow does not accept).
        final List<String> shown = new ArrayList<>();
        ServiceManager.getInstance().registerService(ICoreBaseService.class, new CoreBaseServiceImpl() {
            @Override
            public void showToast(Context context, CharSequence message, int period) {
                shown.add(message + "/" + period);
            }
        });
        WXSDKInstance page = new WXSDKInstance(RuntimeEnvironment.getApplication());
        WXSDKManager.getInstance().getWXRenderManager().registerInstance(page);

        JSONArray args = new JSONArray();
        args.add(JSON.parseObject("{\"message\":\"已复制\",\"duration\":1}"));
        WXBridgeManager.getInstance().callModuleMethod(page.getInstanceId(), "modal", "toast", args, null);
        ShadowLooper.idleMainLooper();

        assertEquals(Collections.singletonList("已复制/" + Toast.LENGTH_LONG), shown);
    }
}
