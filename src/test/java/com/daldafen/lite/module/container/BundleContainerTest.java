/*
 * Checks that the mini-app router obtained from windmill's service manager sends links to the
 * app's own screens. The test registers the container service in the app's service registry, opens
 * two links from a plain activity and reads the started intent after each. A URL carrying
 * wh_weex=true should start the Weex container. The same URL without that flag should start the H5
 * container, with the URL passed in its url extra.
 */
package com.daldafen.lite.module.container;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.daldafen.lite.module.container.api.IContainerService;
import com.daldafen.lite.module.container.business.h5.H5ContainerActivity;
import com.daldafen.lite.module.container.business.weex.WeexContainerActivity;
import com.daldafen.lite.module.container.service.ContainerServiceImpl;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.service.IWMLRouterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BundleContainerTest {

    @Test
    public void miniAppLinksGoThroughTheAppsRouterRegisteredAtStart() {
        // service_container is registered by ModuleManager; its syncInit started windmill with the
        // app's router. The container service is registered as ApiServiceManager does.
        ServiceManager.getInstance().registerService(IContainerService.class, new ContainerServiceImpl());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IWMLRouterService router = WMLServiceManager.getService(IWMLRouterService.class);

        router.openURL(activity, "https://market.m.taobao.com/page.html?wh_weex=true");
        // getNextStartedActivity pops the recorded intent, so each check sees only the launch
        // triggered by the call just before it.
        Intent weex = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeexContainerActivity.class.getName(), weex.getComponent().getClassName());

        router.openURL(activity, "https://market.m.taobao.com/page.html");
        Intent h5 = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5ContainerActivity.class.getName(), h5.getComponent().getClassName());
        // The H5 container receives the link unchanged in its url extra.
        assertEquals("https://market.m.taobao.com/page.html", h5.getStringExtra("url"));
    }
}
