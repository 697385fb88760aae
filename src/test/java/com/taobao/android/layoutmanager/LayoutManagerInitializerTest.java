/*
 * Checks the layout manager's setup and what happens when a container page fails. Setup must
 * install TBNav as the navigator and register WindvaneModule under "$windvane". A
 * CommonContainerActivity opened with a failing tnode short link must then finish. It must also
 * hand exactly one route, an H5 address built from that link, to the router. A Nav hooker captures
 * that route.
 */
package com.taobao.android.layoutmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.taobao.android.layoutmanager.adapter.impl.TBNav;
import com.taobao.android.layoutmanager.container.CommonContainerActivity;
import com.taobao.android.layoutmanager.module.WindvaneModule;
import com.taobao.android.nav.Nav;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterFactory;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LayoutManagerInitializerTest {

    @Test
    public void aFailedPageShortLinkOpensItsH5PageThroughTheInstalledRouter() {
        Application app = RuntimeEnvironment.getApplication();
        // The engine has to be initialised before setup is called again and the adapters are
        // inspected.
        TNodeEngine.init(app);
        // The engine runs the setup once per process; another test may have replaced an adapter since.
        LayoutManagerInitializer.setup();
        assertTrue(AdapterFactory.getInstance().getNavigator() instanceof TBNav);
        assertSame(WindvaneModule.class, TNodeEngine.getModule("$windvane"));

        final List<Uri> routed = new ArrayList<>();
        // The hooker only records the data URI of each intent the router sees.
        Nav.NavHooker hooker = new Nav.NavHooker() {
            @Override
            public boolean hook(Context context, Intent intent) {
                routed.add(intent.getData());
                return false;
            }
        };
        Nav.registerHooker(hooker, 100);
        try {
            // The short link is encoded so that its ':' and '/' stay inside the one tnode query
            // value. The outer "from=test" is expected to carry over to the routed address.
            Uri uri = Uri.parse("https://h5.example/container?tnode=" + Uri.encode("page://shop/home") + "&from=test");
            CommonContainerActivity activity = Robolectric.buildActivity(CommonContainerActivity.class,
                    new Intent(app, CommonContainerActivity.class).setData(uri)).setup().get();
            // Draining the main looper runs the posted failure handling and routing before the
            // assertions.
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(activity.isFinishing());
            assertEquals(1, routed.size());
            // The expected address keeps the page path "shop/home" from the short link and the
            // outer "from=test" query.
            assertEquals("https://h5.m.shop.example/shop/home?from=test", routed.get(0).toString());
        } finally {
            // Unregistering in finally keeps this hooker from recording the routes of later tests,
            // even when an assertion fails.
            Nav.unregisterHooker(hooker);
        }
    }
}
