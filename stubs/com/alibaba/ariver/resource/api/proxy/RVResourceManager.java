// Stand-in for the Ariver resource manager contract: downloads, installs and deletes an app's package; a host sets it through RVProxy (this build sets none).
package com.alibaba.ariver.resource.api.proxy;

import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.models.AppModel;

public interface RVResourceManager {

    void deleteDownloadPackage(AppModel appModel);

    void downloadApp(AppModel appModel, boolean isHighPriority, PackageDownloadCallback callback);

    void installApp(AppModel appModel, PackageInstallCallback callback);
}
