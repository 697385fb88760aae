// Stand-in for the Atlas bundle: a bundle installed by an update, its location and its archive; it runs no code of its own.
package android.taobao.atlas.framework;

import android.taobao.atlas.framework.bundlestorage.BundleArchive;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.ServiceReference;

import java.io.InputStream;
import java.net.URL;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

public class BundleImpl implements Bundle {

    private final String location;
    private final BundleArchive archive;

    public BundleImpl(String location, BundleArchive archive) {
        this.location = location;
        this.archive = archive;
    }

    @Override
    public String getLocation() {
        return location;
    }

    public BundleArchive getArchive() {
        return archive;
    }

    // The rest of the OSGi bundle: an installed archive that is never started, serves nothing and holds no entries.
    @Override public int getState() { return INSTALLED; }
    /**
     * In this stub start always throws and getState stays INSTALLED, whereas an OSGi bundle's
     * start activates the bundle.
     */
    @Override public void start() throws BundleException { throw new BundleException("bundles are not started here"); }
    @Override public void stop() { }
    @Override public void update() throws BundleException { throw new BundleException("updates install through the framework"); }
    @Override public void update(InputStream in) throws BundleException { update(); }
    @Override public void uninstall() { }
    @Override public Dictionary getHeaders() { return new Hashtable(); }
    @Override public Dictionary getHeaders(String locale) { return getHeaders(); }
    @Override public long getBundleId() { return location.hashCode(); }
    @Override public ServiceReference[] getRegisteredServices() { return null; }
    @Override public ServiceReference[] getServicesInUse() { return null; }
    @Override public boolean hasPermission(Object permission) { return true; }
    @Override public URL getResource(String name) { return null; }
    @Override public String getSymbolicName() { return location; }
    /**
     * Classes load through Class.forName with this class's own loader, not from the bundle archive
     * as an OSGi bundle's loadClass does.
     */
    @Override public Class loadClass(String name) throws ClassNotFoundException { return Class.forName(name); }
    @Override public Enumeration getResources(String name) { return null; }
    @Override public Enumeration getEntryPaths(String path) { return null; }
    @Override public URL getEntry(String path) { return null; }
    @Override public long getLastModified() { return archive.getArchiveFile().lastModified(); }
    @Override public Enumeration findEntries(String path, String pattern, boolean recurse) { return null; }
}
