/*
 * Each test gets a fresh web mini app. The login test completes the sign-in itself through Login,
 * then runs the main looper so the pending bridge callback fires, and reads the answer by its
 * callback id.
 */
package com.taobao.windmill.api.alibaba.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.login4android.Login;
import com.taobao.windmill.MiniAppHost;
import com.taobao.windmill.rt.runtime.AppInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * "user.*" from a mini app, registered by the app's start (AlibabaAPIPlugin, app group AliApp),
 * over the app's sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AlibabaUserBridgeTest {
    private AppInstance app;

    @Before
    public void setUp() {
        app = MiniAppHost.startWebApp();
    }

    @Test
    public void loginWaitsForTheSignInAndAnswersWithTheUser() {
        // isLogin comes back as the string "false", not as a Boolean.
        assertEquals("false", MiniAppHost.call(app, "user", "info", "{}").get("isLogin"));

        // login gives no synchronous answer, so its callback id is taken at once, before any other
        // call.
        Map<String, Object> pending = MiniAppHost.call(app, "user", "login", "{}");
        assertEquals(null, pending);
        String callbackId = MiniAppHost.lastCallbackId();

        Login.loginWithAccount("tester");
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, Object> done = MiniAppHost.result(app, callbackId);
        assertEquals("SUCCESS", done.get("status"));
        // The signed-in user's nick is nested inside the info map.
        assertEquals("tester", ((Map<?, ?>) done.get("info")).get("nick"));

        assertEquals("true", MiniAppHost.call(app, "user", "info", "{}").get("isLogin"));
    }

    @Test
    public void logoutWhenSignedOutFails() {
        Map<String, Object> result = MiniAppHost.call(app, "user", "logout", "{}");
        assertEquals("FAILED", result.get("status"));
        // Logging out with nobody signed in fails, and the message is compared exactly as the
        // bridge sends it.
        assertEquals("alread logout", result.get("message"));
    }
}
