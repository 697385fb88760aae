// Stand-in for the ad SDK's logger: writes to logcat.
package com.taobao.muniontaobaosdk.util;

import android.util.Log;

public class TaoLog {

    public static void Logd(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
