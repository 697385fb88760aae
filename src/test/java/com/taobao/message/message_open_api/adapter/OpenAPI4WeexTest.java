package com.taobao.message.message_open_api.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallManager;
import com.taobao.message.message_open_api.core.CallResponse;
import com.taobao.message.message_open_api.core.IObserver;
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
import java.util.Map;

/**
 * The open API module that bundle_weex registers at start: a page's call runs the command of that
 * name with the page's parameters and its instance tag, and the page's callback gets each result,
 * then the end; a name nothing serves answers with an error.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenAPI4WeexTest {

    @Test
    public void aPageCallRunsTheNamedCommand() {
        final List<Map<String, Object>> extrasSeen = new ArrayList<>();
        CallManager.getInstance().register("toolAPI.test.echo", new ICall<Object>() {
            @Override
            public void call(String api, JSONObject param, Map<String, Object> extras, IObserver<Object> observer) {
                extrasSeen.add(extras);
                observer.onNext(param.getString("text"));
                observer.onComplete();
            }
        });
        WXSDKInstance page = new WXSDKInstance(RuntimeEnvironment.getApplication());
        WXSDKManager.getInstance().getWXRenderManager().registerInstance(page);
        final List<CallResponse> answers = new ArrayList<>();
        JSCallback callback = new JSCallback() {
            @Override
            public void invoke(Object data) {
                answers.add((CallResponse) data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                answers.add((CallResponse) data);
            }
        };

        JSONArray args = new JSONArray();
        args.add("toolAPI.test.echo");
        args.add(JSON.parseObject("{\"param\":{\"text\":\"hi\"}}"));
        args.add(callback);
        WXBridgeManager.getInstance().callModuleMethod(page.getInstanceId(), OpenAPI4Weex.class.getName(), "call", args, null);

        assertEquals(page.getInstanceId(), extrasSeen.get(0).get(OpenAPI4Weex.KEY_TAG));
        assertSame(RuntimeEnvironment.getApplication(), extrasSeen.get(0).get("context"));
        assertEquals(2, answers.size());
        assertEquals("hi", answers.get(0).data);
        assertEquals(CallResponse.TYPE_COMPLETE, answers.get(1).type);

        args.set(0, "toolAPI.test.unknown");
        WXBridgeManager.getInstance().callModuleMethod(page.getInstanceId(), OpenAPI4Weex.class.getName(), "call", args, null);
        assertEquals(ErrorCodes.ERR_CODE_API_NOT_FOUND, answers.get(2).errCode);
    }
}
