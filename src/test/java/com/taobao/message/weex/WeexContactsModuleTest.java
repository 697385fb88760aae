/*
 * Calls the contacts module's getTaoFriendsList through the Weex bridge for an account whose data
 * SDK holds no relations. It then checks that the callback first gets a map with an empty "data"
 * list and then the string "onComplete".
 */
package com.taobao.message.weex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.taobao.message.DataSdkTestSupport;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class WeexContactsModuleTest {

    /**
     * A copy-on-write list, because the callback may be invoked off the test thread while the test
     * reads the list.
     */
    private final List<Object> answers = new CopyOnWriteArrayList<>();
    /**
     * Records both invoke kinds the same way, so the test sees every answer in order whichever
     * kind the module uses.
     */
    private final JSCallback callback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            answers.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            answers.add(data);
        }
    };

    @Test
    public void getTaoFriendsListAnswersTheSignedInAccountsFriends() throws Exception {
        // the account's data SDK, joined as the messaging start does; it holds no relations yet
        DataSdkTestSupport.join(TaoIdentifierProvider.getIdentifier(), "im_cc");
        // bundle_weex registered it at start by its class name, the name WXServiceToPullMsgBundle resolves
        WXSDKInstance page = new WXSDKInstance(RuntimeEnvironment.getApplication());
        // The bridge finds the page by its instance id, so it must be registered before the module
        // call.
        WXSDKManager.getInstance().getWXRenderManager().registerInstance(page);
        JSONArray args = new JSONArray();
        args.add(callback);
        WXBridgeManager.getInstance().callModuleMethod(page.getInstanceId(), WeexContactsModule.class.getName(),
                "getTaoFriendsList", args, null);
        // Polls at most 100 times, idling the main looper and sleeping 50 ms each round (about 5 s
        // in all), until two answers have arrived.
        for (int i = 0; i < 100 && answers.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(0, ((List<?>) ((Map<?, ?>) answers.get(0)).get("data")).size());
        assertEquals("onComplete", answers.get(1));
    }
}
