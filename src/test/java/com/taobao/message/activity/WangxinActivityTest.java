package com.taobao.message.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.login4android.broadcast.LoginAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The WangXin jump screen: with no messaging account logged in it waits on its transfer page for
 * the login, and closes when the login is cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class WangxinActivityTest {

    @Test
    public void waitsForTheLoginAndClosesWhenItIsCancelled() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WangxinActivity.class)
                .putExtra("to_user", "cntaobaotester");
        ActivityController<WangxinActivity> controller = Robolectric.buildActivity(WangxinActivity.class, intent).setup();
        WangxinActivity activity = controller.get();
        assertFalse(activity.isFinishing());

        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(LoginAction.NOTIFY_LOGIN_CANCEL.name()));
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
    }
}
