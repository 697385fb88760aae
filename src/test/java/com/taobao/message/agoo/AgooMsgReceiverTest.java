/*
 * Drives the push receiver end to end under Robolectric. With a signed-in account and a started
 * activity in front, it broadcasts the receiver's action. The broadcast carries a wrapped intent
 * whose body is JSON with title, text and url fields. The test then polls the front activity's
 * window until the banner's title view appears. It checks that the banner's two text views show
 * the body's title and text.
 */
package com.taobao.message.agoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.taobao.login4android.Login;
import com.taobao.message.chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The receiver the manifest declares: an agoo push without a conversation, for a signed-in user,
 * shows an in-app banner with the push body's title and text over the screen in front.
 */
@RunWith(RobolectricTestRunner.class)
public class AgooMsgReceiverTest {

    @Test
    public void aPushShowsABannerOverTheCurrentScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Login.loginWithAccount("alice");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        Intent payload = new Intent()
                .putExtra("body", "{\"title\":\"Sale\",\"text\":\"Half price today\",\"url\":\"http://m.shop.example/sale\"}")
                .putExtra("id", "m1");
        // setPackage makes the broadcast explicit to this app's package. The push payload travels
        // as a nested Intent extra under the taobao_msg_intent key.
        app.sendBroadcast(new Intent(AgooMsgReceiver.ACTION_AGOO_MSG).setPackage(app.getPackageName())
                .putExtra("taobao_msg_intent", payload));

        View title = null;
        // The banner may appear only after posted work runs. The loop sleeps 50 ms and drains the
        // main looper up to 100 times, about five seconds, and leaves title null if nothing
        // showed.
        for (int i = 0; i < 100 && title == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            title = screen.getWindow().getDecorView().findViewById(R.id.notification_title);
        }
        assertNotNull(title);
        assertEquals("Sale", ((TextView) title).getText().toString());
        TextView content = screen.getWindow().getDecorView().findViewById(R.id.notification_content);
        assertEquals("Half price today", content.getText().toString());
    }
}
