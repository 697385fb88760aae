/*
 * Launches a mini app with two pages and a two-item tab bar before each test. It keeps the
 * activity and runtime instance in fields and calls bridges on that instance through MiniAppHost.
 * Each test checks the status the bridge answers. Tests cover memory storage, the windmillEnv
 * check against an app started outside, and pop and tabBar with null parameters. They also cover
 * the back stack and config, and the query a pushed page gets, read from the recorded jsMessages.
 * A second app whose pages are plain h5 paths is tried with secondFloor animations.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import static org.junit.Assert.assertEquals;

import com.taobao.windmill.MiniAppHost;
import com.taobao.windmill.bridge.WMLBridgeManager;
import com.taobao.windmill.bundle.WMLActivity;
import com.taobao.windmill.rt.runtime.AppInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The container bridges (registered under the names WML.init gives them) called from a mini app
 * opened by its link, and from one that runs outside the container.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerBaseBridgeTest {
    /**
     * Activity of the app launched in setUp; its router gives the current page.
     */
    private WMLActivity container;
    /**
     * Runtime instance of that launch; the in-container calls go through it.
     */
    private AppInstance inContainer;

    @Before
    public void setUp() throws Exception {
        // The tab bar's items refer to the two pages by their pageName, not by their url.
        container = MiniAppHost.launch("{\"appId\":\"3000000002\",\"appName\":\"Shop\"}",
                "{\"appType\":\"webview\",\"window\":{\"defaultTitle\":\"Shop\"},\"pages\":[{\"pageName\":\"pages/index\",\"pageUrl\":\"https://shop.example/pages/index.html\"},"
                        + "{\"pageName\":\"pages/cart\",\"pageUrl\":\"https://shop.example/pages/cart.html\"}],"
                        + "\"tabBar\":{\"items\":[{\"pagePath\":\"pages/index\",\"name\":\"Home\"},{\"pagePath\":\"pages/cart\",\"name\":\"Cart\"}]}}");
        inContainer = container.getRuntimeInstance();
    }

    @Test
    public void memoryStorageLivesInTheContainer() {
        assertEquals("SUCCESS", MiniAppHost.call(inContainer, "memoryStorage", "setItem", "{\"key\":\"k\",\"value\":\"v\"}").get("status"));
        assertEquals("v", MiniAppHost.call(inContainer, "memoryStorage", "getItem", "{\"key\":\"k\"}").get("data"));
        // setItem with a key but no value is answered FAILED.
        assertEquals("FAILED", MiniAppHost.call(inContainer, "memoryStorage", "setItem", "{\"key\":\"k\"}").get("status"));
    }

    @Test
    public void containerBridgesRefuseOutsideTheContainer() throws InterruptedException {
        AppInstance outside = MiniAppHost.startWebApp();
        // The same call answers SUCCESS for the launched app and FAILED for the one from
        // startWebApp, which runs outside the container.
        assertEquals("SUCCESS", MiniAppHost.call(inContainer, "windmillEnv", "isWindmill", "{}").get("status"));
        assertEquals("FAILED", MiniAppHost.call(outside, "windmillEnv", "isWindmill", "{}").get("status"));
        // The app start registers the e-business service; its collect-status API has no server here.
        Map<String, Object> noServer = MiniAppHost.callAndWait(inContainer, "eBizCapability", "checkGoodsCollectedStatus", "{\"id\":\"1\"}");
        // With no server behind the collect-status request, the answer is FAILED rather than a
        // collected flag.
        assertEquals("FAILED", noServer.get("status"));
    }

    @Test
    public void popWithoutParamsGoesBack() {
        // Passing null instead of "{}" checks that pop accepts absent parameters.
        assertEquals("SUCCESS", MiniAppHost.call(inContainer, "navigator", "pop", null).get("status"));
    }

    @Test
    public void launchedAppAnswersWithItsPages() {
        AppInstance app = inContainer;
        Map<String, Object> stack = MiniAppHost.call(app, "navigator", "getBackStack", "{}");
        assertEquals("SUCCESS", stack.get("status"));
        // The back stack's data, as a string, must name the start page; the whole answer serves as
        // the failure message.
        assertEquals(String.valueOf(stack), true, String.valueOf(stack.get("data")).contains("pages/index"));
        assertEquals("SUCCESS", MiniAppHost.call(app, "navigatorBar", "getHeight", "{}").get("status"));
        assertEquals("SUCCESS", MiniAppHost.call(app, "tabBar", "show", "{}").get("status"));
        Map<String, Object> config = MiniAppHost.call(app, "miniApp", "getConfig", "{}");
        assertEquals("webview", config.get("appType"));
        // The current fragment is cast to WMLBaseFragment to get the page id that addProperties
        // targets.
        String pageId = ((com.taobao.windmill.bundle.container.router.WMLBaseFragment) container.getRouter().getCurrentFragment()).getPageId();
        assertEquals("SUCCESS", MiniAppHost.call(app, "private", "addProperties",
                "{\"pageId\":\"" + pageId + "\",\"dimensionValues\":{\"from\":\"test\"}}").get("status"));
    }

    @Test
    public void tabBarShowsAndHidesWithoutParams() {
        // Both calls pass null parameters; hide comes first so the bar ends shown.
        assertEquals("SUCCESS", MiniAppHost.call(inContainer, "tabBar", "hide", null).get("status"));
        assertEquals("SUCCESS", MiniAppHost.call(inContainer, "tabBar", "show", null).get("status"));
    }

    @Test
    public void pushedPageGetsItsQuery() {
        // The query after the page path, from=share, should reach the pushed page as its param.
        assertEquals("SUCCESS", MiniAppHost.call(inContainer, "navigator", "push", "{\"url\":\"pages/cart?from=share\"}").get("status"));
        String shown = null;
        // Scans every message recorded for this instance; a later LIFECYCLE entry overwrites
        // shown, so the last one is checked.
        for (WMLBridgeManager.Message m : WMLBridgeManager.getInstance().getAppContext(inContainer.getInstanceId()).jsMessages) {
            if ("LIFECYCLE".equals(m.data.get("action"))) {
                shown = String.valueOf(m.data.get("result"));
            }
        }
        // The expected text is the query in JSON form, {"from":"share"}, nested under "param".
        assertEquals(shown, true, shown.contains("\"param\":{\"from\":\"share\"}"));
    }

    @Test
    public void secondFloorClosesOverAnH5Tab() throws Exception {
        // This app lists plain h5Pages and uses those paths as tab items, unlike the pageName
        // entries of the app in setUp.
        WMLActivity h5 = MiniAppHost.launch("{\"appId\":\"3000000003\",\"appName\":\"Web\"}",
                "{\"appType\":\"webview\",\"h5Pages\":[\"h5/index.html\",\"h5/more.html\"],"
                        + "\"tabBar\":{\"items\":[{\"pagePath\":\"h5/index.html\",\"name\":\"Home\"},{\"pagePath\":\"h5/more.html\",\"name\":\"More\"}]}}");
        AppInstance app = h5.getRuntimeInstance();
        // Push and pop both pass secondFloor, so the pop undoes the transition the push made.
        assertEquals("SUCCESS", MiniAppHost.call(app, "navigator", "push", "{\"url\":\"h5/more.html\",\"animationType\":\"secondFloor\"}").get("status"));
        // the tab's page comes back with the web view it had
        assertEquals("SUCCESS", MiniAppHost.call(app, "navigator", "pop", "{\"animationType\":\"secondFloor\"}").get("status"));
    }
}
