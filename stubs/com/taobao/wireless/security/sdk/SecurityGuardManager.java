// Stand-in for the security guard SDK: its static data store reads app keys and extra data from a local preferences file.
package com.taobao.wireless.security.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

public class SecurityGuardManager {
    private static SecurityGuardManager instance;

    private final Context context;

    private SecurityGuardManager(Context context) {
        this.context = context;
    }

    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new SecurityGuardManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        final SharedPreferences store = context.getSharedPreferences("security_guard_static_data", Context.MODE_PRIVATE);
        return new IStaticDataStoreComponent() {
            @Override
            public String getAppKeyByIndex(int index) {
                return store.getString("app_key_" + index, null);
            }

            @Override
            public String getExtraData(String key) {
                return store.getString(key, null);
            }
        };
    }
}
