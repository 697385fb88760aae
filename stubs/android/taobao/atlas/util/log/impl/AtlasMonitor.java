// Stand-in for the Atlas error monitor: there is no monitoring server here, reports go to logcat.
package android.taobao.atlas.util.log.impl;

import android.util.Log;

import java.util.Map;

public class AtlasMonitor {

    private static final AtlasMonitor sInstance = new AtlasMonitor();

    public static AtlasMonitor getInstance() {
        return sInstance;
    }

    public void report(String key, Map<String, Object> args, Throwable error) {
        Log.w("AtlasMonitor", key + " " + args, error);
    }
}
