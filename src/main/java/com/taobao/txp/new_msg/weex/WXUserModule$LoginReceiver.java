/*
 * A broadcast receiver whose onReceive is empty, so every broadcast it gets is ignored.
 */
package com.taobao.txp.new_msg.weex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WXUserModule$LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
