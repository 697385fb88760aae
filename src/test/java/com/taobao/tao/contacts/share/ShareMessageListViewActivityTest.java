/*
 * Drives the share message list activity end to end under Robolectric. An account is logged in
 * first, then the activity is built, and the main looper is polled until both the received and the
 * sent flippers leave their first child. The test then checks the page title, that each list shows
 * its empty page, and the empty-state text.
 */
package com.taobao.tao.contacts.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.taobao.login4android.Login;
import com.taobao.tao.contacts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareMessageListViewActivityTest {

    @Test
    public void bothShareListsAskTheServerAndShowTheirEmptyPageWhenItCannotAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Login is initialised and an account logged in before the activity is built, so the page
        // starts with an account in place.
        Login.init(app, "ttid", "1.0.0", null, null);
        Login.loginWithAccount("tester");

        ShareMessageListViewActivity page = Robolectric.buildActivity(ShareMessageListViewActivity.class).setup().get();
        ViewFlipper received = page.findViewById(R.id.receive_frame_flipper);
        ViewFlipper sent = page.findViewById(R.id.send_frame_flipper);
        // the received and the sent shares are asked for at once; this build reaches no server
        for (int i = 0; i < 200 && (received.getDisplayedChild() == 0 || sent.getDisplayedChild() == 0); i++) {
            Thread.sleep(10);
            // The loop polls at most 200 rounds of 10 ms, about two seconds in all. Each round
            // idles the main looper so posted results are delivered, and the loop stops early once
            // both flippers have left child 0.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("我和好友的分享", page.getSupportActionBar().getTitle().toString());
        // Child 1 of each flipper is expected to be the empty page, and child 0 the state shown
        // before any answer arrives.
        assertEquals(1, received.getDisplayedChild());
        assertEquals(1, sent.getDisplayedChild());
        assertEquals("没有好友分享哦~", ((TextView) page.findViewById(R.id.no_message)).getText().toString());
    }
}
