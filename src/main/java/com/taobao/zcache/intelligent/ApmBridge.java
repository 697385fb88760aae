/*
 * Connects the APM library to ZCache. One method registers an APM event listener that turns event
 * codes into ZCache activation and deactivation calls. The other reads a string preference from
 * APM and falls back to a default.
 */
package com.taobao.zcache.intelligent;

import com.taobao.application.common.Apm;
import com.taobao.application.common.ApmManager;
import com.taobao.application.common.IAppPreferences;
import com.taobao.zcache.ZCache;

class ApmBridge {
    public static void registerApmListener() {
        // 根据APM事件码(2、50)通知ZCache
        ApmManager.a(new Apm.OnApmEventListener() {
            @Override
            public void onEvent(int type) {
                // Event 2 activates and 50 deactivates; every other event code is ignored.
                switch (type) {
                    case 50:
                        ZCache.onClientDeactivated();
                        break;
                    case 2:
                        ZCache.onClientActivated();
                }
            }
        });
    }

    public static String getPreference(String key, String defaultValue) {
        IAppPreferences preferences = null;
        // An exception or a null result when fetching preferences yields defaultValue instead of
        // an error.
        try {
            preferences = ApmManager.a();
        }
        catch (Exception e) {
            // ignore
        }

        if (preferences == null) {
            return defaultValue;
        }

        return preferences.getString(key, defaultValue);
    }
}
