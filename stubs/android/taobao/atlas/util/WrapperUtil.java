// Stand-in for the Atlas runtime's helpers: the package info of the running app, and the runtime's log lines (to logcat).
package android.taobao.atlas.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

public class WrapperUtil {

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return new PackageInfo();
        }
    }

    public static void appendLog(String key, String value) {
        Log.i("atlas", key + ": " + value);
    }
}
