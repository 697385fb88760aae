package com.taobao.windmill.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The mini-app link weex module, called by name from a weex page as the weex host would.
 */
@RunWith(RobolectricTestRunner.class)
public class WMLLinkModuleTest {
    private WXSDKInstance page;
    private final List<Object> successes = new ArrayList<>();
    private final List<Object> errors = new ArrayList<>();

    private JSCallback into(final List<Object> list) {
        return new JSCallback() {
            @Override
            public void invoke(Object data) {
                list.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                list.add(data);
            }
        };
    }

    @Before
    public void setUp() throws Exception {
        WXSDKEngine.registerModule("wmlLink", WMLLinkModule.class);
        page = new WXSDKInstance(RuntimeEnvironment.getApplication());
        WXSDKManager.getInstance().getWXRenderManager().registerInstance(page);
    }

    private void requestLink(String params) {
        JSONArray args = new JSONArray();
        args.add(JSON.parseObject(params));
        args.add(into(successes));
        args.add(into(errors));
        WXBridgeManager.getInstance().callModuleMethod(page.getInstanceId(), "wmlLink", "requestLink", args, null);
    }

    @Test
    public void enteredAppIsAnsweredFromTheCache() {
        WMLLink.enterWindmill("app_1", "Shop", "https://img.example/i.png", "https://m.example/app_1", "desc", null);
        requestLink("{\"appId\":\"app_1\"}");
        JSONObject data = JSON.parseObject(((JSONObject) successes.get(0)).getString("data"));
        assertEquals("https://m.example/app_1", data.getString("appUrl"));
    }

    @Test
    public void unknownAppFailsWithTheGatewayError() throws Exception {
        requestLink("{\"appId\":\"app_2\"}");
        for (int i = 0; i < 100 && errors.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("ANDROID_SYS_NETWORK_ERROR", ((JSONObject) errors.get(0)).getString("errorCode"));
        requestLink("{}");
        assertTrue(errors.toString().contains("PARAMS_EMPTY"));
    }
}
