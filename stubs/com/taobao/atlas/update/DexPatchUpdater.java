// Stand-in for the Atlas dex-patch installer: the app carries no Atlas bundles to patch, so a patch file is kept whole in the update storage for each bundle it names and its version recorded (cold: in the baseline, for the next start; hot: at once); a(list)/b(list) keep the cold/hot items newer than what is recorded.
package com.taobao.atlas.update;

import android.taobao.atlas.patch.AtlasHotPatchManager;
import android.taobao.atlas.versionInfo.BaselineInfoManager;

import com.taobao.atlas.update.model.UpdateInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class DexPatchUpdater {

    public static List<UpdateInfo.Item> a(List<UpdateInfo.Item> coldItems) {
        List<UpdateInfo.Item> result = new ArrayList<>();
        for (UpdateInfo.Item item : coldItems) {
            long installed = BaselineInfoManager.instance().getDexPatchBundleVersion(item.name);
            if (item.reset ? installed != -1L : item.dexpatchVersion > installed) {
                result.add(item);
            }
        }
        return result;
    }

    public static List<UpdateInfo.Item> b(List<UpdateInfo.Item> hotItems) {
        List<UpdateInfo.Item> result = new ArrayList<>();
        for (UpdateInfo.Item item : hotItems) {
            if (item.dexpatchVersion > AtlasHotPatchManager.getInstance().getInstalledVersion(item.name)) {
                result.add(item);
            }
        }
        return result;
    }

    public static void a(UpdateInfo info, File patch, AtlasUpdater.IDexpatchMonitor monitor) throws IOException {
        for (UpdateInfo.Item item : info.updateBundles) {
            if (item.reset) {
                BaselineInfoManager.instance().removeDexPatch(item.name);
            } else {
                keep(item, patch);
                BaselineInfoManager.instance().recordDexPatch(item.name, item.dexpatchVersion);
            }
            monitor.merge(true, item.name, item.dexpatchVersion, "");
            monitor.install(true, item.name, item.dexpatchVersion, "");
        }
    }

    public static void a(String baseVersion, List<UpdateInfo.Item> hotItems, File patch, AtlasUpdater.IDexpatchMonitor monitor) throws IOException {
        for (UpdateInfo.Item item : hotItems) {
            File kept = keep(item, patch);
            AtlasHotPatchManager.getInstance().installPatch(item.name, kept.getAbsolutePath(), item.dexpatchVersion);
            monitor.install(true, item.name, item.dexpatchVersion, "");
        }
    }

    private static File keep(UpdateInfo.Item item, File patch) throws IOException {
        File folder = new File(BaselineInfoManager.storageDir(), item.name + File.separator + "dexpatch" + File.separator + item.dexpatchVersion);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        File kept = new File(folder, patch.getName());
        Files.copy(patch.toPath(), kept.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return kept;
    }
}
