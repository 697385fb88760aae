/*
 * Starts a mini-app through the container service and has its page ask to share. It then uses
 * ShareServiceTest to allow the panel on the screen, pick its 复制链接 entry and read what was copied.
 * The first test checks that a showSharePanel call with a URL copies the description and URL and
 * answers success once. The second checks that a share call with only a page path copies a launch
 * link for that page.
 */
package com.alibaba.ariver.daldafen.proxyimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.TriverActivity;
import com.alibaba.triver.container.TriverMainActivity;
import com.daldafen.lite.commponent.share.service.ShareServiceTest;
import com.daldafen.lite.module.container.api.IContainerService;
import com.daldafen.lite.module.core.boot.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TxpShareProxyImplTest {

    @Test
    public void aMiniAppsSharePanelCopiesItsLinkAndAnswersThePage() throws Exception {
        // a mini-app opened from the home screen calls my.showSharePanel
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceManager.getService(IContainerService.class)
                .startMiniApp(home, Uri.parse("https://m.duanqu.com?_ariver_appid=3000000002&page=pages/share/index"));
        TriverActivity screen = Robolectric.buildActivity(TriverMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        App app = screen.getApp();
        List<JSONObject> answers = new ArrayList<>();
        app.getEngineProxy().getBridge().sendToNative(new NativeCallContext.Builder().node(app.getActivePage())
                .name("showSharePanel").params(JSON.parseObject("{\"title\":\"Sale\",\"desc\":\"50% off\","
                        + "\"url\":\"https://shop.example/sale\",\"extraParams\":{}}")).id("1").build(),
                (data, keep) -> answers.add(data), true);

        // The page's answer is checked only after the pick, and exactly one answer is expected.
        ShareServiceTest.allow(screen);
        ShareServiceTest.pick("复制链接");
        // The copied text is desc, a space and url; the title Sale is not part of it.
        assertEquals("50% off https://shop.example/sale", ShareServiceTest.clipboard());
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).getBooleanValue("success"));
    }

    @Test
    public void aShareWithOnlyAPathCopiesTheLinkThatOpensIt() throws Exception {
        // a mini-app opened from the home screen shares one of its pages by its path
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceManager.getService(IContainerService.class)
                .startMiniApp(home, Uri.parse("https://m.duanqu.com?_ariver_appid=3000000002&page=pages/index/index"));
        TriverActivity screen = Robolectric.buildActivity(TriverMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        App app = screen.getApp();
        app.getEngineProxy().getBridge().sendToNative(new NativeCallContext.Builder().node(app.getActivePage())
                .name("share").params(JSON.parseObject("{\"title\":\"Coat\",\"desc\":\"by path\","
                        + "\"path\":\"pages/goods/detail?id=7\"}")).id("1").build(),
                (data, keep) -> { }, true);

        ShareServiceTest.allow(screen);
        ShareServiceTest.pick("复制链接");
        // The link is the mini-app's launch URL with the path as its page parameter,
        // percent-encoded: / becomes %2F, ? becomes %3F and = becomes %3D, so id stays inside page
        // instead of becoming a parameter of its own.
        assertEquals("by path https://m.duanqu.com?_ariver_appid=3000000002&page=pages%2Fgoods%2Fdetail%3Fid%3D7",
                ShareServiceTest.clipboard());
    }
}
