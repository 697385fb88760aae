package com.taobao.windmill.rt.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.taobao.windmill.MiniAppHost;
import com.taobao.windmill.bridge.WMLAPIValidateProcessor;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.rt.runtime.AppInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WMLModuleManagerTest {

    public static class EchoBridge extends JSBridge {
        @JSBridgeMethod
        public void echo(Map<String, Object> params, JSInvokeContext context) {
            Map<String, Object> result = new HashMap<>();
            result.put("echo", params.get("text"));
            context.success(result);
        }

        @JSBridgeMethod(alias = "fail")
        public void failing(Map<String, Object> params, JSInvokeContext context) {
            context.failed("bad");
        }

        @JSBridgeMethod
        public void wrongSignature(String params, JSInvokeContext context) {
        }
    }

    @Test
    public void registeredModuleIsInvokedByName() {
        WMLModuleManager.registerModule("echo", EchoBridge.class, false);
        AppInstance app = MiniAppHost.startWebApp();

        Map<String, Object> result = MiniAppHost.call(app, "echo", "echo", "{\"text\":\"hi\"}");
        assertEquals("SUCCESS", result.get("status"));
        assertEquals("hi", result.get("echo"));

        Map<String, Object> failed = MiniAppHost.call(app, "echo", "fail", "{}");
        assertEquals("FAILED", failed.get("status"));
        assertEquals("bad", failed.get("data"));
    }

    @Test
    public void methodsWithWrongSignatureAreNotExposed() {
        WMLModuleManager.registerModule("echo", EchoBridge.class, false);
        String[] methods = WMLModuleManager.getBridgeFactory("echo").getJsMethods();
        assertEquals(2, methods.length);
        assertFalse(java.util.Arrays.asList(methods).contains("wrongSignature"));
    }

    @Test
    public void unknownModuleGoesToWindVaneAndIsNotSupported() {
        AppInstance app = MiniAppHost.startWebApp();
        Map<String, Object> result = MiniAppHost.call(app, "noSuchModule", "run", "{}");
        assertEquals("NOT_SUPPORTED", result.get("status"));
    }

    @Test
    public void validatorCanRefuseACall() {
        WMLModuleManager.registerModule("echo", EchoBridge.class, false);
        AppInstance app = MiniAppHost.startWebApp();
        app.registerValidateProcessor(new WMLAPIValidateProcessor() {
            @Override
            public ValidateResult onValidate(Context context, String appKey, String bridge, String method, String plugin, String params) {
                ValidateResult result = new ValidateResult();
                result.validate = !"echo".equals(bridge);
                return result;
            }
        });
        Map<String, Object> result = MiniAppHost.call(app, "echo", "echo", "{\"text\":\"hi\"}");
        assertEquals("NO_PERMISSION", result.get("status"));
        assertNull(result.get("echo"));
        assertTrue(WMLModuleManager.hasBridge("echo"));
    }
}
