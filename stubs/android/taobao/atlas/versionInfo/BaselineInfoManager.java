// Stand-in for the Atlas baseline (installed update) record: the dex patches installed for the next start by bundle name (kept in the app's preferences); rolling back drops them, the bundles an update installed and their storage, so the next start runs the app as installed.
package android.taobao.atlas.versionInfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.taobao.atlas.framework.Framework;
import android.taobao.atlas.runtime.RuntimeVariables;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BaselineInfoManager {

    private static final BaselineInfoManager sInstance = new BaselineInfoManager();

    public static BaselineInfoManager instance() {
        return sInstance;
    }

    public void rollback() {
        Framework.clearUpdatedBundles();
        dexPatches().edit().clear().commit();
        Framework.deleteDirectory(storageDir());
    }

    public Map<String, Long> getDexPatchBundles() {
        Map<String, Long> bundles = new HashMap<>();
        for (Map.Entry<String, ?> entry : dexPatches().getAll().entrySet()) {
            bundles.put(entry.getKey(), (Long) entry.getValue());
        }
        return bundles;
    }

    /** The dex patch version installed for the bundle, or -1. */
    public long getDexPatchBundleVersion(String location) {
        return dexPatches().getLong(location, -1L);
    }

    public void recordDexPatch(String location, long version) {
        dexPatches().edit().putLong(location, version).commit();
    }

    public void removeDexPatch(String location) {
        dexPatches().edit().remove(location).commit();
    }

    private static SharedPreferences dexPatches() {
        return RuntimeVariables.androidApplication.getSharedPreferences("atlas_dexpatch", Context.MODE_PRIVATE);
    }

    /** Where installed update bundles are kept. */
    public static File storageDir() {
        return new File(RuntimeVariables.androidApplication.getFilesDir(), "storage");
    }
}
