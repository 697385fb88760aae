// Stand-in for the high-availability data hub: business info of a page goes to logcat; there is no monitoring server in this build.
package com.ali.ha.datahub;

import android.util.Log;

import java.util.Map;

public class DataHub {
    private static final DataHub INSTANCE = new DataHub();

    public static DataHub a() {
        return INSTANCE;
    }

    /** Records business info under a name. */
    public void a(String bizName, Map<String, String> info) {
        Log.d("DataHub", bizName + " " + info);
    }
}
