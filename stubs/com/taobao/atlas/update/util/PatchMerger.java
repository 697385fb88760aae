// Stand-in for the Atlas patch merger: the app carries no Atlas bundles to merge a patch into, so each changed bundle's part of the patch (its lib<name> folder, or libcom_taobao_maindex.so) is taken whole into the work folder; e holds the result by bundle name.
package com.taobao.atlas.update.util;

import com.taobao.atlas.dexmerge.MergeCallback;
import com.taobao.atlas.update.model.UpdateInfo;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PatchMerger {

    public final Map<String, File> e = new HashMap<>();

    private final UpdateInfo info;
    private final File patch;
    private final MergeCallback callback;

    public PatchMerger(UpdateInfo info, File patch, MergeCallback callback) {
        this.info = info;
        this.patch = patch;
        this.callback = callback;
    }

    public void a() throws IOException {
        File unpacked = new File(info.workDir, "patch");
        ZipUtils.a(patch.getAbsolutePath(), unpacked.getAbsolutePath());
        for (UpdateInfo.Item item : info.updateBundles) {
            if (item.inherit || item.reset) {
                continue;
            }
            String lib = "lib" + item.name.replace('.', '_');
            File part = new File(unpacked, lib);
            if (!part.exists()) {
                part = new File(unpacked, lib + ".so");
            }
            boolean found = part.exists();
            if (callback != null) {
                callback.onMergeResult(found, item.name);
            }
            if (!found) {
                throw new IOException("no patch for bundle " + item.name);
            }
            e.put(item.name, part);
        }
    }
}
