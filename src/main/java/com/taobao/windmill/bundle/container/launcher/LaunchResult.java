/*
 * Outcome of launching an app. It holds the app info, runtime instance, manifest, file loader,
 * storage type and a launcher-loading flag. These are the same fields as LauncherContext's first
 * group.
 */
package com.taobao.windmill.bundle.container.launcher;

import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.storage.IWMLFileLoader;
import com.taobao.windmill.rt.runtime.AppInstance;

public class LaunchResult {
    public AppInfoModel appInfo;
    public AppInstance runtimeInstance;
    public WMLAppManifest manifest;
    public IWMLFileLoader<?> fileLoader;
    public String storageType;
    public boolean useLauncherLoading;
}
