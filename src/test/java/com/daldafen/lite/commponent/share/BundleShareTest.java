/*
 * Checks what the share module installs when the app starts: a WindVane plugin under the name
 * WVQRCodeModule, a clipboard-URL watch hook and Nav hooks that route links. The hook test shows
 * when the hook returns true (a plain activity) and when it returns false (the WML activity's
 * class name, or a launch intent marked watchable). The Nav tests register the container service
 * first, then inspect the intent each URI starts on the calling activity.
 */
package com.daldafen.lite.commponent.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.daldafen.lite.commponent.share.utils.ClipUrlWatcherHookCenter;
import com.daldafen.lite.commponent.share.utils.IClipUrlWatcherHook;
import com.daldafen.lite.commponent.share.windvane.WVQRCodeModule;
import com.daldafen.lite.core.foundation.context.CContext;
import com.daldafen.lite.module.container.api.IContainerService;
import com.daldafen.lite.module.container.business.miniapp.QnWMLActivity;
import com.daldafen.lite.module.container.business.weex.WeexContainerActivity;
import com.daldafen.lite.module.container.service.ContainerServiceImpl;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.android.nav.Nav;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BundleShareTest {

    @Test
    public void startRegistersTheQrPluginAndTheClipboardWatchHook() {
        // commponent_share is registered by ModuleManager; its syncInit ran when the app started
        assertTrue(WVPluginManager.getPluginClass("WVQRCodeModule") == WVQRCodeModule.class);

        IClipUrlWatcherHook hook = ClipUrlWatcherHookCenter.getInstance().getHook();
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(hook.hook(plain, plain.getClass().getName()));
        assertFalse(hook.hook(plain, "com.taobao.windmill.bundle.WMLActivity"));
        Intent watchable = new Intent();
        // Marking the launch intent is enough to turn the result to false, even though the
        // activity class is the same as in the first check.
        CContext.Convenience.of(watchable).markClipUrlWatchable();
        Activity marked = Robolectric.buildActivity(Activity.class, watchable).setup().get();
        assertFalse(hook.hook(marked, marked.getClass().getName()));
    }

    @Test
    public void navHookRegisteredAtStartOpensWeexAndMiniAppLinksInTheContainers() {
        // registered as ApiServiceManager does at start
        ServiceManager.getInstance().registerService(IContainerService.class, new ContainerServiceImpl());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Nav.from(activity).toUri("https://market.m.taobao.com/page.html?wh_weex=true");
        Intent weex = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeexContainerActivity.class.getName(), weex.getComponent().getClassName());
        // The Weex link gets hideTxpTitle=true appended to its query and is passed in the url
        // extra.
        assertEquals("https://market.m.taobao.com/page.html?wh_weex=true&hideTxpTitle=true", weex.getStringExtra("url"));

        // A link with _wml_code is sent to the mini-app container instead.
        Nav.from(activity).toUri("https://m.duanqu.com?_wml_code=abc");
        Intent miniApp = shadowOf(activity).getNextStartedActivity();
        assertEquals(QnWMLActivity.class.getName(), miniApp.getComponent().getClassName());
    }

    @Test
    public void sharedTaobaoLinkIsHandedToTheTaobaoAppAndWangwangLinksAreRefused() {
        // Each test registers its own container service before using Nav.
        ServiceManager.getInstance().registerService(IContainerService.class, new ContainerServiceImpl());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // This short link carries ut_sk. It is passed on as an ACTION_VIEW intent with the tbopen
        // scheme, and the whole original link goes into its h5Url query parameter.
        Nav.from(activity).toUri("https://m.tb.cn/h.abc?ut_sk=1.x.y");
        Intent taobao = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, taobao.getAction());
        assertEquals("tbopen", taobao.getData().getScheme());
        assertEquals("https://m.tb.cn/h.abc?ut_sk=1.x.y", taobao.getData().getQueryParameter("h5Url"));

        Nav.from(activity).toUri("message://com.taobao.wangwang/chat");
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
    }
}
