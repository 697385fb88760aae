/*
 * Sets the current identifier to 4001 and registers a proxy ILoginService for 4001 and im_bc. It
 * then sends the logout broadcast to this app and waits until the proxy sees a logout call.
 */
package com.taobao.message.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.launcher.login.ILoginService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The messaging start registers the login receiver on the app: a logout broadcast logs the current
 * account's im_bc channel out.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginReceiverTest {

    @Test
    public void logoutLogsTheAccountsBcChannelOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 4001 matches the key the proxy is registered under, so a receiver that looks up the
        // current account's im_bc service reaches the proxy.
        TaoIdentifierProvider.setIdentifier("", "4001");
        final CountDownLatch loggedOut = new CountDownLatch(1);
        GlobalContainer.getInstance().register(ILoginService.class, "4001", "im_bc",
                Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ILoginService.class}, (p, m, a) -> {
                    if (m.getName().equals("logout")) loggedOut.countDown();
                    return m.getReturnType() == boolean.class ? false : null;
                }));
        // The action string is the enum constant's name, and setPackage confines the broadcast to
        // this app's receivers.
        app.sendBroadcast(new Intent(LoginAction.NOTIFY_LOGOUT.name()).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // Waits up to 5 seconds, since the logout may run off the main thread after the receiver
        // fires.
        assertTrue(loggedOut.await(5, TimeUnit.SECONDS));
    }
}
