// Stand-in for the OSGi bundle event as the Atlas runtime carries it: its type and bundle.
package org.osgi.framework;

public class BundleEvent {

    private final int type;
    private final Bundle bundle;

    public BundleEvent(int type, Bundle bundle) {
        this.type = type;
        this.bundle = bundle;
    }

    public int getType() {
        return type;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
