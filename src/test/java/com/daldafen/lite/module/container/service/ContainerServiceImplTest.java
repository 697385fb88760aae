/*
 * Checks that the container service picks one screen per URL. A URL with `_ariver_appid` goes to
 * the Triver screen even when `_wml_code` is also present, and `_wml_code` alone goes to the
 * Windmill screen. `wh_weex=true` goes to the Weex container, and any other URL goes to the H5
 * container. Each case calls the service registered in ServiceManager and reads back the intent
 * Robolectric recorded, so the registration has to come before the first `open`.
 */
package com.daldafen.lite.module.container.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.triver.container.TriverMainActivity;
import com.daldafen.lite.module.container.api.IContainerService;
import com.daldafen.lite.module.container.business.h5.H5ContainerActivity;
import com.daldafen.lite.module.container.business.weex.WeexContainerActivity;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.windmill.bundle.WMLActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContainerServiceImplTest {

    /**
     * Returns the intent that startPage asked the activity to start. getNextStartedActivity also
     * takes it off the shadow's queue, so each call sees only its own start, or null when nothing
     * was started.
     */
    private static Intent open(Activity activity, String url) {
        ServiceManager.getService(IContainerService.class).startPage(activity, Uri.parse(url));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startPageRoutesTriverThenWindmillThenWeexElseH5() {
        // registered as ApiServiceManager does at start
        ServiceManager.getInstance().registerService(IContainerService.class, new ContainerServiceImpl());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Both parameters are present and Triver wins, which fixes the order of the checks; the
        // whole URL travels unchanged in the ori_url extra.
        Intent triver = open(activity, "https://m.duanqu.com?_ariver_appid=3000000002009801&_wml_code=abc");
        assertEquals(TriverMainActivity.class.getName(), triver.getComponent().getClassName());
        assertEquals("https://m.duanqu.com?_ariver_appid=3000000002009801&_wml_code=abc", triver.getStringExtra("ori_url"));

        // Without `_ariver_appid`, the `_wml_code` value "abc" becomes the appCode extra.
        Intent wml = open(activity, "https://m.duanqu.com?_wml_code=abc");
        assertEquals(WMLActivity.class.getName(), wml.getComponent().getClassName());
        assertEquals("abc", wml.getStringExtra("appCode"));

        Intent weex = open(activity, "https://market.m.taobao.com/page.html?wh_weex=true");
        assertEquals(WeexContainerActivity.class.getName(), weex.getComponent().getClassName());
        assertEquals("https://market.m.taobao.com/page.html?wh_weex=true", weex.getStringExtra("url"));

        // No routing parameter at all, so the H5 container is the fallback.
        Intent h5 = open(activity, "https://market.m.taobao.com/page.html");
        assertEquals(H5ContainerActivity.class.getName(), h5.getComponent().getClassName());
    }
}
