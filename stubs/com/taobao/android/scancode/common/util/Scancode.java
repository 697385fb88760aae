// Stand-in for the scan SDK's entry: opens the app's scan page (ScancodeGatewayActivity) with a callback action of its own and hands the result that the page sends on that action to the callback, once.
package com.taobao.android.scancode.common.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.android.scancode.common.object.ScancodeResult;

import java.util.concurrent.atomic.AtomicInteger;

public class Scancode {
    /** The scan page's intent extra that names the action its result is sent on. */
    public static final String KEY_CALLBACK_ACTION = "callbackAction";
    /** The extra of the callback broadcast that holds the ScancodeResult. */
    public static final String KEY_RESULT = "scancodeResult";

    private static final String PAGE = "com.taobao.taobao.scancode.gateway.activity.ScancodeGatewayActivity";
    private static final AtomicInteger NEXT = new AtomicInteger();

    public interface ScanCallback {
        void process(ScancodeResult result);
    }

    public static void scan(Context context, final ScanCallback callback) {
        final LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context.getApplicationContext());
        String action = "com.taobao.android.scancode.CALLBACK." + NEXT.incrementAndGet();
        broadcasts.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.unregisterReceiver(this);
                if (callback != null) {
                    callback.process((ScancodeResult) intent.getSerializableExtra(KEY_RESULT));
                }
            }
        }, new IntentFilter(action));
        Intent page = new Intent().setClassName(context, PAGE).putExtra(KEY_CALLBACK_ACTION, action);
        if (!(context instanceof Activity)) {
            page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(page);
    }
}
