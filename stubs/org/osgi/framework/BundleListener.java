// Stand-in for the OSGi bundle listener as the Atlas runtime carries it: told of bundle events.
package org.osgi.framework;

public interface BundleListener {

    void bundleChanged(BundleEvent event);
}
