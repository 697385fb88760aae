/*
 * Checks that a URL with `_tab_=true` opened through Nav is rewritten to the storefront page for
 * the same path and resolves through the manifest to MainActivity. The hooker is registered by a
 * background task, so the open is retried up to 100 times, 50 ms apart, until a start is recorded.
 */
package com.daldafen.lite.router.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.daldafen.lite.router.tabbed.homepage.ui.activity.MainActivity;
import com.taobao.android.nav.Nav;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BundleNativeRouterTest {

    @Test
    public void tabPagesAreRoutedToTheStorefrontPageOfTheHomepageHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // native_router registers its Nav hooker at start point 1, on a background task
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Nav.a(app).b("https://page.example/cart?_tab_=true");
            started = shadowOf(app).getNextStartedActivity();
            if (started == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull(started);
        // The path "cart" becomes pages/cart/cart on the storefront host.
        assertEquals("https://m.storefront.example/pages/cart/cart", started.getDataString());
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }
}
