/*
 * Logs in through the launcher flow shared with StartToHomepageTest and expects the home page. It
 * then advances the main looper's clock past the forward request's timeout and checks that no
 * further screen is started.
 */
package com.daldafen.lite.module.launcher;

import static com.daldafen.lite.module.launcher.StartToHomepageTest.logInFromTheStart;
import static com.daldafen.lite.module.launcher.StartToHomepageTest.nextStarted;
import static com.daldafen.lite.module.launcher.StartToHomepageTest.screenOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daldafen.lite.router.tabbed.homepage.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import mtopsdk.mtop.intf.MtopAnswers;

/** The forward after a login, in a JVM of its own (the app's start state is static). */
@RunWith(RobolectricTestRunner.class)
public class ForwardTimeoutTest {

    @After
    public void tearDown() {
        // Drops any faked gateway answers so they cannot reach a later test.
        MtopAnswers.clear();
    }

    @Test
    public void theAnsweredForwardsTimeoutOpensNoSecondHomepage() throws Exception {
        logInFromTheStart("erin", "pw9");
        assertEquals(MainActivity.class.getName(), screenOf(nextStarted()));

        // well past the forward's 9 s timeout, which its answer has cancelled
        for (int i = 0; i < 150; i++) {
            // 150 rounds of 100 ms move the fake clock 15 s, beyond the 9 s timeout; the real 10
            // ms sleep gives background threads time to post back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Null means nothing was started after MainActivity, so the timeout did not open a second
        // home page.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
