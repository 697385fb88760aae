/*
 * Opens the app's own mini-app from a back-flow link through Nav, builds its screen from the
 * started intent, and checks that the app id is TxpConfigProxyImpl.TXP_APPID. The first test then
 * sends a route event through DXTshRouteEventHandler and a global event through the container
 * service, and inspects the app's pages and bridge. The second test checks what two back presses
 * do after a page has been pushed.
 */
package com.alibaba.ariver.daldafen.proxyimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.NativeBridge;
import com.alibaba.triver.TriverActivity;
import com.alibaba.triver.container.TriverMainActivity;
import com.daldafen.lite.module.container.api.IContainerService;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.android.dinamicx.event.DXTshRouteEventHandler;
import com.taobao.android.nav.Nav;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The app's own mini-app, once started, is what the shell's navigator and global events reach. */
@RunWith(RobolectricTestRunner.class)
public class TxpAppStartPointImplTest {

    @Test
    public void theStartedAppTakesTheNavigatorsPageAndTheGlobalEvent() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // a share back-flow link opens the app's own mini-app
        Nav.from(home).toUri("https://m.duanqu.com?_ariver_appid=3000000002&page=pages/index/index&appSource=tsh_pages_backflow");
        TriverActivity screen = Robolectric.buildActivity(TriverMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        App app = screen.getApp();
        assertEquals(TxpConfigProxyImpl.TXP_APPID, app.getAppId());
        IContainerService container = ServiceManager.getService(IContainerService.class);

        // a card's route event on the homepage opens the page in the running mini-app
        new DXTshRouteEventHandler().handleEvent(null, new Object[]{"pages/goods/detail?id=7"}, null);
        assertEquals("pages/goods/detail?id=7", app.getActivePage().getPageURI());
        // Two children: the first page plus the one the route pushed.
        assertEquals(2, app.getChildCount());

        container.sendGlobalEvent("onCartChange", "count", "3");
        List<NativeBridge.RenderEvent> events = app.getEngineProxy().getBridge().getRenderEvents();
        // The newest render event is the one the global event produced.
        NativeBridge.RenderEvent event = events.get(events.size() - 1);
        assertEquals("onCartChange", event.name);
        // The key and value given to sendGlobalEvent arrive wrapped under a data object, as
        // {"data":{"count":"3"}}.
        assertEquals("3", event.data.getJSONObject("data").getString("count"));
    }

    @Test
    public void theBackKeyLeavesAPushedPageThenMovesTheTaskBackFromTheFirst() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Nav.from(home).toUri("https://m.duanqu.com?_ariver_appid=3000000002&page=pages/index/index&appSource=tsh_pages_backflow");
        TriverActivity screen = Robolectric.buildActivity(TriverMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Pushes a second page so that there is a page to go back from.
        new DXTshRouteEventHandler().handleEvent(null, new Object[]{"pages/goods/detail"}, null);

        // The first back press pops the pushed detail page and leaves the screen running.
        screen.onBackPressed();
        assertEquals("pages/index/index", screen.getApp().getActivePage().getPageURI());
        assertFalse(screen.isFinishing());
        // on the first page the task goes to the back, the screen stays
        screen.onBackPressed();
        assertTrue(shadowOf(screen).isTaskMovedToBack());
        assertFalse(screen.isFinishing());
    }
}
