// Stand-in for the device-id SDK: a random id made once and kept in local preferences.
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UTDevice {
    public static synchronized String getUtdid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ut_device", Context.MODE_PRIVATE);
        String utdid = sp.getString("utdid", null);
        if (utdid == null) {
            utdid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("utdid", utdid).apply();
        }
        return utdid;
    }
}
