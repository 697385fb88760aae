// Stand-in for the Atlas hot-patch record: the hot patches installed in this process by bundle name, with their versions; a listener is told of each one as it takes effect.
package android.taobao.atlas.patch;

import java.util.HashMap;
import java.util.Map;

public class AtlasHotPatchManager {

    public interface OnPatchActivatedListener {
        void onPatchActivated(String bundleName, String path, long activatedVersion);
    }

    private static final AtlasHotPatchManager sInstance = new AtlasHotPatchManager();

    private final Map<String, Long> installed = new HashMap<>();
    private OnPatchActivatedListener listener;

    public static AtlasHotPatchManager getInstance() {
        return sInstance;
    }

    public synchronized Map<String, Long> getAllInstallPatch() {
        return new HashMap<>(installed);
    }

    public synchronized long getInstalledVersion(String bundleName) {
        Long version = installed.get(bundleName);
        return version == null ? -1L : version;
    }

    public synchronized void setPatchListener(OnPatchActivatedListener listener) {
        this.listener = listener;
    }

    /** A hot patch takes effect at once. */
    public synchronized void installPatch(String bundleName, String path, long version) {
        installed.put(bundleName, version);
        if (listener != null) {
            listener.onPatchActivated(bundleName, path, version);
        }
    }
}
