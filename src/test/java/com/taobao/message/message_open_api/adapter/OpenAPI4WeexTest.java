/*
 * Registers a bare weex instance and calls the open API module's "call" method through the weex
 * bridge with an unregistered command name, a request and a callback. The page must get back
 * exactly one error response whose code is API-not-found.
 */
package com.taobao.message.message_open_api.adapter;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallResponse;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The open API module that bundle_weex registers at start: a name the start registers no command
 * under answers the page with an error (a registered command's run is SelectPicCallTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class OpenAPI4WeexTest {

    @Test
    public void aNameNothingServesAnswersWithAnError() {
        WXSDKInstance page = new WXSDKInstance(RuntimeEnvironment.getApplication());
        // The instance must be registered with the render manager so the bridge can resolve it by
        // its instance id.
        WXSDKManager.getInstance().getWXRenderManager().registerInstance(page);
        final List<CallResponse> answers = new ArrayList<>();
        JSCallback callback = new JSCallback() {
            @Override
            public void invoke(Object data) {
                // Both callback paths add to the same list, so the count sees the answer whether
                // or not the callback is kept alive.
                answers.add((CallResponse) data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                answers.add((CallResponse) data);
            }
        };

        // The arguments follow the call method's order: command name, request object holding
        // param, then the callback.
        JSONArray args = new JSONArray();
        args.add("toolAPI.test.unknown");
        args.add(JSON.parseObject("{\"param\":{\"text\":\"hi\"}}"));
        args.add(callback);
        WXBridgeManager.getInstance().callModuleMethod(page.getInstanceId(), OpenAPI4Weex.class.getName(), "call", args, null);
        // Checked right after the bridge call with no looper idling, so the error must be answered
        // during the call itself.
        assertEquals(1, answers.size());
        assertEquals(CallResponse.TYPE_ERROR, answers.get(0).type);
        assertEquals(ErrorCodes.ERR_CODE_API_NOT_FOUND, answers.get(0).errCode);
    }
}
