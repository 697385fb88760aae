/*
 * Receives the draft-deletion completion broadcast for AdvanceMediaBridge.deleteDrafts. A true
 * param_draft_result sends success(null) through the stored MethodContext, and a false or missing
 * one sends nothing. Either way, the receiver then unregisters itself from the activity.
 */
package com.taobao.android.unipublish;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class DraftResultReceiver extends BroadcastReceiver {
    /**
     * Must be assigned before the receiver is registered, because onReceive dereferences it
     * without a null check.
     */
    AdvanceMediaBridge.MethodContext methodContext;
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        switch (action) {
            case "action_darft_complete":
                if (Boolean.valueOf(intent.getBooleanExtra("param_draft_result", false))) {
                    methodContext.jsContext.success(null);
                }
                try {
                    methodContext.activity.unregisterReceiver(this);
                } catch (Throwable throwable) {
                    throwable.toString();
                }

                break;
        }
    }

}
