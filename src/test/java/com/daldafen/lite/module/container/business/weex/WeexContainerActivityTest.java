/*
 * Tests the Weex container screen: its rendering, its title bar option, its back button and how
 * links raised by a page are routed. The page fragment in root_layout provides the Weex instance
 * id. The started helper calls a module method on that instance through the Weex bridge, idles the
 * main looper and pops the next started intent from the application. Links go through the event
 * module's openURL and the navigator module's push, covering mini-app, Weex and plain web URLs,
 * plus a message link that starts nothing and shows a toast.
 */
package com.daldafen.lite.module.container.business.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.triver.container.TriverMainActivity;
import com.daldafen.lite.module.container.R;
import com.daldafen.lite.module.container.business.h5.H5ContainerActivity;
import com.taobao.weex.bridge.WXBridgeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeexContainerActivityTest {

    @Test
    public void weexPageIsRenderedWithoutTitleAndBackCloses() {
        // hideTxpTitle=true in the query is what should hide the title view checked below.
        String url = "https://page.example/order?wh_weex=true&hideTxpTitle=true";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeexContainerActivity.class).putExtra("url", url);
        WeexContainerActivity activity = Robolectric.buildActivity(WeexContainerActivity.class, intent).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.weex_title).getVisibility());
        WeexPageFragment page = (WeexPageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.root_layout);
        // The fragment's Weex instance must load the exact url passed in the extra, query
        // included.
        assertEquals(url, page.getWXSDKInstance().getBundleUrl());

        activity.findViewById(R.id.weex_navigation_bar_back_btn).performClick();
        // Clicking the navigation bar's back button finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageLinksOpenInTheirContainers() {
        // the page's script calls the "event" and "navigator" modules through the weex bridge
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeexContainerActivity.class)
                .putExtra("url", "https://page.example/order?wh_weex=true");
        WeexContainerActivity activity = Robolectric.buildActivity(WeexContainerActivity.class, intent).setup().get();
        // Instance id of the rendered page; bridge calls addressed to it run as if they came from
        // the page.
        String page = ((WeexPageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.root_layout))
                .getWXSDKInstance().getInstanceId();
        // The three links differ by their markers: an _ariver_appid parameter for the mini app,
        // the wh_weex flag for the Weex page, and neither for the plain web page.
        String miniApp = "https://m.duanqu.com?_ariver_appid=3000000002&page=pages/index";
        String weex = "https://page.example/list?wh_weex=true";
        String h5 = "https://page.example/help.html";

        assertEquals(TriverMainActivity.class.getName(), started(page, "event", "openURL", miniApp));
        assertEquals(WeexContainerActivity.class.getName(), started(page, "event", "openURL", weex));
        assertEquals(H5ContainerActivity.class.getName(), started(page, "event", "openURL", h5));
        assertEquals(TriverMainActivity.class.getName(), started(page, "navigator", "push", JSON.parseObject("{\"url\":\"" + miniApp + "\"}")));
        assertEquals(WeexContainerActivity.class.getName(), started(page, "navigator", "push", JSON.parseObject("{\"url\":\"" + weex + "\"}")));
        // navigator.push sends even the plain web link to the Weex container, while event.openURL
        // sends it to the H5 container.
        assertEquals(WeexContainerActivity.class.getName(), started(page, "navigator", "push", JSON.parseObject("{\"url\":\"" + h5 + "\"}")));

        // A message link starts no screen and shows a fixed toast text instead, read through
        // ShadowToast.
        assertNull(started(page, "event", "openURL", "message://com.taobao.wangwang/chat?id=1"));
        assertEquals("此消息类型暂不支持打开，请打开淘宝APP查看", ShadowToast.getTextOfLatestToast());
    }

    /** The screen that the page's call of module.method with one argument starts, or null. */
    private static String started(String page, String module, String method, Object arg) {
        // The single argument is wrapped in a JSON array, which is the form callModuleMethod
        // takes.
        JSONArray args = new JSONArray();
        args.add(arg);
        WXBridgeManager.getInstance().callModuleMethod(page, module, method, args, null);
        // Idles the main looper so any launch the call posted is recorded before it is read.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Reads the intent from the application, not from an activity, and pops it so each call is
        // checked on its own; returns null when nothing was started.
        return next == null ? null : next.getComponent().getClassName();
    }
}
