/*
 * Relays a start-for-result: onCreate launches the Intent found in its extras under target_intent
 * with request code REQUSET. When that result returns, it is broadcast under the action_callback
 * action and this activity finishes.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class ActionTransActivity extends Activity {
    /**
     * The same code is used to launch the target and to recognise its result.
     */
    public static final int REQUSET = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUSET) {
            Intent callbackIntent = new Intent("action_callback");
            callbackIntent.putExtra("callback_data", data);
            callbackIntent.putExtra("callback_code", resultCode);
            sendBroadcast(callbackIntent);
        }
        // Finishes whatever the request code, so the relay does not stay open once any result
        // arrives.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Object obj = getIntent().getExtras().get("target_intent");
        if (null != obj && obj instanceof Intent) {
            Intent intentTarget = (Intent) obj;
            startActivityForResult(intentTarget, REQUSET);
        }
    }
}
