// Stand-in for the OSGi bundle error as the Atlas runtime carries it: a bundle could not be installed.
package org.osgi.framework;

public class BundleException extends Exception {

    public BundleException(String message) {
        super(message);
    }

    public BundleException(String message, Throwable cause) {
        super(message, cause);
    }
}
