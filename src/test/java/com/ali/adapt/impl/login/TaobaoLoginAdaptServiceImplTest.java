/*
 * Signs in and out through Login and checks that TaobaoLoginAdaptServiceImpl takes up the nick. It
 * also checks that the service reports 0 for the sign-in and then 2 for the sign-out to its
 * callback.
 */
package com.ali.adapt.impl.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ali.adapt.api.login.AliTaobaoLoginCallback;
import com.taobao.login4android.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaobaoLoginAdaptServiceImplTest {

    @Test
    public void loginReceiverTellsCallbacksOfSignInAndSignOut() {
        final List<Integer> results = new ArrayList<>();
        TaobaoLoginAdaptServiceImpl service = new TaobaoLoginAdaptServiceImpl();
        service.addLoginCallback(new AliTaobaoLoginCallback() {
            @Override
            public void onLoginResult(int result) {
                results.add(result);
            }
        });

        Login.loginWithAccount("buyer");
        // The nick and the results are checked only after idling the main looper, which lets work
        // queued by Login run first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("buyer", service.getNick());

        Login.logout(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        // Both results arrive in this order, and neither is repeated.
        assertEquals(Arrays.asList(0, 2), results);
    }
}
