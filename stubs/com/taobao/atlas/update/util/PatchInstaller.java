// Stand-in for the Atlas patch installer: moves each merged bundle into the update storage and registers it with the framework, where it counts as installed until the next start.
package com.taobao.atlas.update.util;

import android.taobao.atlas.framework.Framework;
import android.taobao.atlas.versionInfo.BaselineInfoManager;

import com.taobao.atlas.update.model.UpdateInfo;

import org.osgi.framework.BundleException;

import java.io.File;
import java.util.Map;

public class PatchInstaller {

    private final Map<String, File> merged;
    private final UpdateInfo info;

    public PatchInstaller(Map<String, File> merged, UpdateInfo info) {
        this.merged = merged;
        this.info = info;
    }

    public void a() throws BundleException {
        for (Map.Entry<String, File> bundle : merged.entrySet()) {
            File folder = new File(BaselineInfoManager.storageDir(), bundle.getKey() + File.separator + info.updateVersion);
            folder.mkdirs();
            File target = new File(folder, bundle.getValue().getName());
            if (!bundle.getValue().renameTo(target)) {
                throw new BundleException("cannot install bundle " + bundle.getKey());
            }
            Framework.installUpdatedBundle(bundle.getKey(), target);
        }
    }
}
