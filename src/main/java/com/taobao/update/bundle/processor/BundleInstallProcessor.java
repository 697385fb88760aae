/*
 * Installs the merged bundles the merge step recorded on the context, using its updateBundles and
 * updateInfo, and then runs the patch cleaner over the download directory.
 */
package com.taobao.update.bundle.processor;

import com.taobao.atlas.update.util.PatchCleaner;
import com.taobao.atlas.update.util.PatchInstaller;
import com.taobao.update.bundle.BundleUpdateContext;
import com.taobao.update.framework.Processor;
import com.taobao.update.framework.UpdateRuntime;

import org.osgi.framework.BundleException;

/**
 * bundle增量包安装
 */
public class BundleInstallProcessor implements Processor<BundleUpdateContext> {
    @Override
    public void execute(BundleUpdateContext updateContext) {
        PatchInstaller installer = new PatchInstaller(updateContext.updateBundles,updateContext.updateInfo);
        try {
            installer.a();
        } catch (BundleException e) {
            UpdateRuntime.log("install patch exception",e);
            updateContext.success = false;
            return;
        }
        PatchCleaner cleaner = new PatchCleaner();
        cleaner.a(updateContext.downloadDir);
    }
}
