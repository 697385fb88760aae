/*
 * Delivers a NOTIFY_LOGIN_FAILED intent straight to LoginBroadCastReceiver.onReceive and checks
 * that a registered callback hears it exactly once, with result 1.
 */
package com.ali.adapt.impl.login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ali.adapt.api.login.AliTaobaoLoginCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginBroadCastReceiverTest {

    @Test
    public void failedLoginIsNotReportedAsSignedIn() {
        final List<Integer> results = new ArrayList<>();
        AliTaobaoLoginCallback callback = new AliTaobaoLoginCallback() {
            @Override
            public void onLoginResult(int result) {
                results.add(result);
            }
        };
        LoginBroadCastReceiver receiver = new LoginBroadCastReceiver();
        receiver.addCallback(callback);
        // Calling onReceive directly needs no registration or looper idling, so the callback must
        // fire before onReceive returns.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("NOTIFY_LOGIN_FAILED"));
        receiver.removeCallback(callback);
        // One entry only: a failure must not also produce the 0 that
        // TaobaoLoginAdaptServiceImplTest expects for a sign-in.
        assertEquals(Collections.singletonList(1), results);
    }
}
