// Stand-in for the Atlas framework: the app carries no Atlas bundles, so its bundles are the ones an update installed in this process, which also marks the framework updated until the next start.
package android.taobao.atlas.framework;

import android.content.pm.ApplicationInfo;
import android.taobao.atlas.framework.bundlestorage.BundleArchive;
import android.taobao.atlas.runtime.RuntimeVariables;

import org.osgi.framework.Bundle;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class Framework {

    private static final Map<String, Bundle> sBundles = new LinkedHashMap<>();

    public static synchronized Bundle[] getBundles() {
        return sBundles.values().toArray(new Bundle[0]);
    }

    /** Whether an update installed bundles in this process (they take effect at the next start). */
    public static synchronized boolean isUpdated() {
        return !sBundles.isEmpty();
    }

    public static synchronized void installUpdatedBundle(String location, File archiveFile) {
        sBundles.put(location, new BundleImpl(location, new BundleArchive(archiveFile)));
    }

    public static synchronized void clearUpdatedBundles() {
        sBundles.clear();
    }

    public static boolean isDeubgMode() {
        return RuntimeVariables.androidApplication != null
                && (RuntimeVariables.androidApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void deleteDirectory(File path) {
        File[] files = path.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file);
                } else {
                    file.delete();
                }
            }
        }
        path.delete();
    }
}
