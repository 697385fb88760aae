/*
 * Opens the search page through the Weex module on a page tied to a FragmentActivity, and checks
 * that the callback reports success. It then waits for a SearchFragment to be mounted in the
 * activity's container, with the search bar holding the keyword that was passed.
 */
package com.taobao.message.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.ui.search.SearchFragment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import message.taobao.com.biz_tb_logic.R;

@RunWith(RobolectricTestRunner.class)
public class WeexSearchModuleTest {

    /**
     * A plain list is enough here because the success answer is read right after the call, with no
     * looper idle in between, so it arrives on the test thread.
     */
    private final List<Object> answers = new ArrayList<>();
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
    public void openNewSearchPageShowsTheSearchFragmentInThePageActivity() throws Exception {
        // nothing in the code registers this module; it is registered by its class name as the weex host would
        WXSDKEngine.registerModule(WeexSearchModule.class.getName(), WeexSearchModule.class);
        // the messaging start put the search layer in the class pool (the pair TBExportCService.register() binds)
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The fragment is looked up by this id later, so the container must carry R.id.container.
        container.setId(R.id.container);
        activity.setContentView(container);
        // The page is built on the activity rather than the application, which gives the module an
        // activity to put the fragment into.
        WXSDKInstance page = new WXSDKInstance(activity);
        WXSDKManager.getInstance().getWXRenderManager().registerInstance(page);

        JSONObject params = new JSONObject();
        params.put("keyword", "shoes");
        params.put("hintText", "search messages");
        JSONArray args = new JSONArray();
        args.add(params);
        // Arguments go in the method's order, the params object first and then the callback.
        args.add(callback);
        WXBridgeManager.getInstance().callModuleMethod(page.getInstanceId(), WeexSearchModule.class.getName(),
                "openNewSearchPage", args, null);
        assertEquals("success", ((Map<?, ?>) answers.get(0)).get("result"));
        // the container loads its layer off the main thread, then the layer mounts the search bar
        EditText search = null;
        // Polls at most 100 times with 50 ms sleeps, idling the main looper each round, until the
        // search bar exists. If it never appears, search stays null and the text check below
        // fails.
        for (int i = 0; i < 100 && search == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            search = container.findViewById(R.id.search);
            Thread.sleep(50);
        }
        // The fragment in the container must be the search fragment itself, not some other layer.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SearchFragment);
        // The keyword from params is expected as the search field's text.
        assertEquals("shoes", search.getText().toString());
    }
}
