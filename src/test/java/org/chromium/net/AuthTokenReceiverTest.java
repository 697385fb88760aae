package org.chromium.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import org.chromium.base.ContextUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AuthTokenReceiverTest {

    private static List<BroadcastReceiver> authReceivers(Application app) {
        List<BroadcastReceiver> found = new ArrayList<>();
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof AuthTokenReceiver) found.add(w.broadcastReceiver);
        }
        return found;
    }

    @Test
    public void accountsChangedAsksTheAccountAgainOnce() {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtils.initApplicationContext(app);
        Account account = new Account("user", "com.example.spnego");
        shadowOf(AccountManager.get(app)).addAccount(account);

        HttpNegotiateAuthenticator authenticator = HttpNegotiateAuthenticator.create("com.example.spnego");
        HttpNegotiateAuthenticator.RequestData data = new HttpNegotiateAuthenticator.RequestData();
        data.accountManager = AccountManager.get(app);
        data.account = account;
        data.authTokenType = "SPNEGO:HOSTBASED:HTTP@host";
        data.options = new Bundle();
        AuthTokenReceiver receiver = new AuthTokenReceiver(authenticator.new AuthTokenRequest(data), app);
        app.registerReceiver(receiver, new IntentFilter(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION));

        // Only the delivery runs: the account's answer goes on to the native engine, which is not here.
        app.sendBroadcast(new Intent(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION));
        // other start-up tasks may be queued before the delivery
        for (int i = 0; i < 20 && !authReceivers(app).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }

        assertEquals(0, authReceivers(app).size());
    }
}
