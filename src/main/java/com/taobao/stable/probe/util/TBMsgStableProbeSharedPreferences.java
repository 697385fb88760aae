/*
 * Reads and writes long values in the private preferences file tb_msg_stable_probe, opened from
 * the application that TBMsgInitializer holds. That initializer must therefore have its
 * application set before any call.
 */
package com.taobao.stable.probe.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.stable.probe.init.TBMsgInitializer;

/**
 * 稳定性探针的本地存储
 */
public class TBMsgStableProbeSharedPreferences {

    private static SharedPreferences preferences() {
        return TBMsgInitializer.getApplication().getSharedPreferences("tb_msg_stable_probe", Context.MODE_PRIVATE);
    }

    public static long getLong(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        // apply writes to disk asynchronously, but a later getLong in the same process already
        // sees the new value.
        preferences().edit().putLong(key, value).apply();
    }
}
