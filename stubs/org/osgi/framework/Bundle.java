// Stand-in for the OSGi bundle type as the Atlas runtime carries it: a bundle is known by its location (the bundle's package name).
package org.osgi.framework;

public interface Bundle {

    String getLocation();
}
