/*
 * A Robolectric test of the trampoline activity. A receiver is registered for the
 * "action_callback" broadcast. ActionTransActivity is then started with a target_intent extra
 * holding an ACTION_PICK intent that has the URI read-grant flag. The activity must start the
 * target for a result with that flag removed. When a RESULT_OK result is fed back, it must
 * broadcast one callback carrying that code and finish.
 */
package com.taobao.message.ui.biz.dynamiccard.bc.action.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionTransActivityTest {

    @Test
    public void startsTheTargetAndBroadcastsItsResult() {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> callbacks = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                callbacks.add(intent);
            }
        }, new IntentFilter("action_callback"), Context.RECEIVER_NOT_EXPORTED);

        // The read-grant flag is set so the test can check that it is taken off the started
        // intent.
        Intent target = new Intent(Intent.ACTION_PICK).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent start = new Intent(app, ActionTransActivity.class).putExtra("target_intent", target);
        ActivityController<ActionTransActivity> controller = Robolectric.buildActivity(ActionTransActivity.class, start).setup();
        ShadowActivity shadow = shadowOf(controller.get());
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        // The masked value is 0 only when the grant bit has been cleared from the started intent.
        assertEquals(0, started.intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent picked = new Intent().putExtra("id", "42");
        // Robolectric delivers the result to onActivityResult with the request code it recorded
        // for this started intent.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, picked);
        // The broadcast is dispatched on the main looper, so the looper is idled before the
        // callbacks are counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, callbacks.size());
        // RESULT_OK is -1, so the default of 0 tells a missing callback_code apart from a real
        // one.
        assertEquals(Activity.RESULT_OK, callbacks.get(0).getIntExtra("callback_code", 0));
        // After passing the result on, the activity must finish itself.
        assertTrue(controller.get().isFinishing());
    }
}
