/*
 * Exercises the account service from end to end. The first test waits for background start-up work
 * to enable the login broadcast receiver, fetches the service from the service registry and
 * registers a status listener. It then drives the login screen by filling its fields and clicking
 * the button, and later logs out. Order matters: the listener must be registered before login and
 * logout so their events are recorded, and the main looper is idled after each step so posted
 * callbacks run. The second test checks that a screen with a name but no password stays open and
 * creates no session.
 */
package com.daldafen.lite.module.account.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.daldafen.lite.module.account.R;
import com.daldafen.lite.module.account.api.IAccountService;
import com.daldafen.lite.module.account.api.listener.LoginStatusChangeListener;
import com.daldafen.lite.module.account.business.sdk.status.LoginStatusBroadcastReceiver;
import com.daldafen.lite.module.core.boot.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountServiceImplTest {

    @Test
    public void signInOnTheLoginScreenThenSignOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // BundleAccount enables the login receiver at start point 1, on a background task
        for (int i = 0; i < 100 && !LoginStatusBroadcastReceiver.getInstance().getEnabled(); i++) {
            // Polls 100 times at 50 ms, about five seconds at most; if the receiver is still
            // disabled after that, the assertion below fails.
            Thread.sleep(50);
        }
        assertTrue(LoginStatusBroadcastReceiver.getInstance().getEnabled());

        // the account service as ApiServiceManager registers it at start
        IAccountService account = ServiceManager.getService(IAccountService.class);
        // Checks that the registry holds the concrete implementation, so the rest of the test
        // exercises that class.
        assertTrue(account instanceof AccountServiceImpl);
        // Event names are collected in call order. The assertions only use contains, so extra
        // events do not break them.
        final List<String> events = new ArrayList<>();
        account.registerLoginStatusListener(app, new LoginStatusChangeListener() {
            public void loginInited() { events.add("inited"); }
            public void loginSuccess() { events.add("success"); }
            public void loginCancel() { events.add("cancel"); }
            public void loginFail() { events.add("fail"); }
            public void logout() { events.add("logout"); }
        });
        // The session must start out invalid, otherwise the later valid-session check would prove
        // nothing.
        assertFalse(account.checkLoginSessionValid());

        // Requesting login must start the login screen. Robolectric records the started intent
        // instead of launching it, so the test builds the screen itself from that intent.
        account.requetLogin(true);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
        UserLoginActivity screen = Robolectric.buildActivity(UserLoginActivity.class, next).setup().get();
        ((EditText) screen.findViewById(R.id.aliuser_login_account_et)).setText("alice");
        ((EditText) screen.findViewById(R.id.aliuser_login_password_et)).setText("secret");
        screen.findViewById(R.id.aliuser_login_login_btn).performClick();
        // Idles the main looper so any work the click posted to the main thread runs before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        assertTrue(account.checkLoginSessionValid());
        assertEquals("alice", account.getNick());
        // The event list is the failure message, so a failed run shows which events did arrive.
        assertTrue(events.toString(), events.contains("success"));

        // Logs out through the service, then idles again so posted logout work runs before the
        // session and event checks.
        account.requetLogout(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(account.checkLoginSessionValid());
        assertTrue(events.toString(), events.contains("logout"));
    }

    @Test
    public void emptyPasswordDoesNotSignIn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class);
        UserLoginActivity screen = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.aliuser_login_account_et)).setText("bob");
        // Only the account field is filled; the password field stays empty.
        screen.findViewById(R.id.aliuser_login_login_btn).performClick();
        // The screen stays open and no session exists, so an empty password is rejected on the
        // screen itself.
        assertFalse(screen.isFinishing());
        assertFalse(ServiceManager.getService(IAccountService.class).checkLoginSessionValid());
    }
}
