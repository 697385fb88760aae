// Stand-in for the Atlas framework entry: the app is not started by Atlas, so its class loader is the app's; bundle listeners are kept, and as no Atlas bundle loads in this app none is told of an event.
package android.taobao.atlas.framework;

import org.osgi.framework.BundleListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Atlas {

    private static final Atlas sInstance = new Atlas();

    private final List<BundleListener> bundleListeners = new CopyOnWriteArrayList<>();

    public static Atlas getInstance() {
        return sInstance;
    }

    public void addBundleListener(BundleListener listener) {
        bundleListeners.add(listener);
    }
}
