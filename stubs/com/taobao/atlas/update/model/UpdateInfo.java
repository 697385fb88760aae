// Stand-in for the Atlas update description: versions, work folder and the bundles an update changes.
package com.taobao.atlas.update.model;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class UpdateInfo implements Serializable {

    public String baseVersion;
    public String updateVersion;
    public List<Item> updateBundles;
    public File workDir;
    public boolean lowDisk;

    public static class Item implements Serializable {
        /** The bundle's package name. */
        public String name;
        public boolean isMainDex;
        /** Unchanged from the base version: not in the patch. */
        public boolean inherit;
        /** Back to the base version: not in the patch. */
        public boolean reset;
        /** Of a dex patch: its version, and 1 (cold, at the next start) or 2 (hot, at once). */
        public long dexpatchVersion;
        public int patchType;
    }
}
