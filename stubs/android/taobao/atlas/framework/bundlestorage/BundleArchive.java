// Stand-in for the Atlas bundle storage: the installed file (or folder) of one bundle.
package android.taobao.atlas.framework.bundlestorage;

import java.io.File;

public class BundleArchive {

    private final File archiveFile;

    public BundleArchive(File archiveFile) {
        this.archiveFile = archiveFile;
    }

    public File getArchiveFile() {
        return archiveFile;
    }
}
