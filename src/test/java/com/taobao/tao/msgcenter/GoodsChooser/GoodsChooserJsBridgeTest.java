/*
 * Calls the goods chooser JS bridge the way the web container would, then feeds a chooser result
 * back and checks that it reaches the page as an event. The web view subclass records fireEvent
 * calls instead of sending them to script. The callback context records success and error strings
 * into lists. execute must come first, because the result is delivered through onActivityResult on
 * the same plugin instance.
 */
package com.taobao.tao.msgcenter.GoodsChooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoodsChooserJsBridgeTest {

    @Test
    public void chosenGoodsComeBackToThePageAsAnEvent() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        // fireEvent is overridden so each event is kept as "type data" for inspection.
        WVUCWebView webView = new WVUCWebView(activity) {
            @Override
            public void fireEvent(String eventType, String data) {
                events.add(eventType + " " + data);
            }
        };
        // the page's host registers the plug-in under its JS name and creates it for a call
        WVPluginManager.registerPlugin("GoodsChooser", GoodsChooserJsBridge.class);
        WVApiPlugin plugin = WVPluginManager.createPlugin("GoodsChooser", activity, webView);
        List<String> ok = new ArrayList<>();
        List<String> failed = new ArrayList<>();
        // ok::add and failed::add collect each success and error payload in call order.
        WVCallBackContext callback = new WVCallBackContext(webView, "1", "GoodsChooser", "goodsChooser", ok::add, failed::add);

        String item = "{\"cart\":true,\"number\":3,\"title\":\"选择宝贝\",\"needCustomRequest\":true,\"cartRequest\":\"mtop.cart.list\",\"cartRequestVersion\":\"1.0\"}";
        // The options are URL-encoded before execute. execute returns true when it handles the
        // action.
        assertTrue(plugin.execute("goodsChooser", URLEncoder.encode(item, "utf-8"), callback));
        assertEquals(1, ok.size());
        // The single success payload carries a userId entry, and the failure message is the
        // payload itself.
        assertTrue(ok.get(0), ok.get(0).contains("userId:"));

        Intent result = new Intent().putExtra("msg_return_share_good_card", "[{\"id\":\"5201\"},{\"id\":\"5202\"}]");
        // The request code is the plugin's AMP_SHARE_GOODS constant, and the extra holds a JSON
        // array of two goods.
        plugin.onActivityResult(GoodsChooserJsBridge.AMP_SHARE_GOODS, Activity.RESULT_OK, result);
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("GoodsChooserJsBridge.chooseGoods.success "));
        // Everything after the first space is parsed as JSON. Its data array keeps the original
        // order, so index 1 is the second good.
        JSONObject data = JSON.parseObject(events.get(0).substring(events.get(0).indexOf(' ') + 1));
        assertEquals("5202", data.getJSONArray("data").getJSONObject(1).getString("id"));
        assertTrue(failed.isEmpty());
    }
}
