/*
 * Reads the result flag, defaulting to false, the model name and the output map from a broadcast's
 * DAI intent extras.
 */
package com.taobao.stable.probe.dai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class StableProbeDAIReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Boolean success = intent.getBooleanExtra("com.tmall.android.dai.intent.extra.RESULT", false);
        String modelName = intent.getStringExtra("com.tmall.android.dai.intent.extra.MODEL_NAME");
        // The cast throws ClassCastException for a Serializable extra that is not a HashMap; a
        // missing extra gives null.
        HashMap<String, Object> resultMap = (HashMap<String, Object>) intent.getSerializableExtra("com.tmall.android.dai.intent.extra.OUTPUT_DATA");
    }
}
