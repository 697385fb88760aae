/*
 * Drives the sign-in result screen with callback intents and checks the login session it leaves
 * behind. The callback helper builds the intent that both tests hand to Robolectric's activity
 * controller. The first test adds an auth code and idles the main looper so queued sign-in work
 * runs before the session and nick are read. The second test logs out first, so a session left by
 * an earlier sign-in cannot satisfy its check.
 */
package com.daldafen.lite.module.account.business.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.taobao.login4android.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    /**
     * Builds the launch intent. A null source leaves the source extra out entirely, which the
     * refused-authorization test relies on; the result extra is set in every case.
     */
    private static Intent callback(String source, String result) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class);
        if (source != null) {
            intent.putExtra("sso_source", source);
        }
        intent.putExtra("result", result);
        return intent;
    }

    @Test
    public void alipayAuthorizationSignsInAndCloses() {
        Intent intent = callback("alipay", "success").putExtra("auth_code", "A1");
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        // Runs the tasks posted to the main looper, so the session assertions read state only
        // after the sign-in work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Login.checkSessionValid());
        // The expected nick is the source, an underscore and the auth code, so the two extras set
        // above give exactly this value.
        assertEquals("alipay_A1", Login.getNick());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedTaobaoAuthorizationClosesWithoutSession() {
        // Logs out first so the final assertion depends only on this callback and not on an
        // earlier sign-in.
        Login.logout(RuntimeEnvironment.getApplication());
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, callback(null, "fail")).setup().get();
        assertTrue(activity.isFinishing());
        assertFalse(Login.checkSessionValid());
    }
}
