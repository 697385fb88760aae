/*
 * Launches the Intent passed in the "target_intent" extra for a result, then broadcasts that
 * result within the app's own package and closes itself. The broadcast action is
 * "action_callback". It carries the returned Intent under "callback_data" and the result code
 * under "callback_code".
 */
package com.taobao.message.ui.biz.dynamiccard.bc.action.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class ActionTransActivity extends Activity {
    public static final int REQUSET = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Object target = getIntent().getExtras().get("target_intent");
        if(target != null && target instanceof Intent)
        {
            Intent targetIntent = (Intent) target;
            // Clears every URI grant flag on the forwarded Intent, so the started activity gets no
            // read, write, persistable or prefix URI permission through it.
            targetIntent.setFlags(targetIntent.getFlags()
                    & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            startActivityForResult(targetIntent,REQUSET);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intent = null;
        if (REQUSET == requestCode) {
            intent = new Intent("action_callback");
            intent.setPackage(getPackageName());
            intent.putExtra("callback_data", data);
            intent.putExtra("callback_code", resultCode);
            sendBroadcast(intent);
        }
        // Finishes on every result. A result with any other request code is not broadcast.
        finish();
    }


}
