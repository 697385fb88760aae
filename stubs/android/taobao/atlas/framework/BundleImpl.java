// Stand-in for the Atlas bundle: a bundle installed by an update, its location and its archive.
package android.taobao.atlas.framework;

import android.taobao.atlas.framework.bundlestorage.BundleArchive;

import org.osgi.framework.Bundle;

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
}
