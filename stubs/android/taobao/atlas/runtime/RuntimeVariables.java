// Stand-in for the Atlas runtime's globals: this app is not started by Atlas, so they are taken from the running application (its object, resources, process name and installed version); it carries no Atlas framework properties.
package android.taobao.atlas.runtime;

import android.app.ActivityThread;
import android.app.Application;
import android.content.res.Resources;

public class RuntimeVariables {

    public static Application androidApplication = ActivityThread.currentApplication();

    public static Resources delegateResources = androidApplication == null ? null : androidApplication.getResources();

    public static String sCurrentProcessName = processName();

    public static String sInstalledVersionName = installedVersionName();

    /** The Atlas kernel's setting of that name; this app has none. */
    public static Object getFrameworkProperty(String name) {
        return null;
    }

    private static String processName() {
        if (androidApplication == null) {
            return "";
        }
        String name = androidApplication.getApplicationInfo().processName;
        return name != null ? name : androidApplication.getPackageName();
    }

    private static String installedVersionName() {
        try {
            return androidApplication.getPackageManager().getPackageInfo(androidApplication.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }
}
