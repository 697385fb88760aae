// Stand-in for the liveness SDK's theme download callback: goes on with the next pending resource.
package com.alibaba.security.biometrics.build;

import com.alibaba.security.common.log.Logging;

public class DownloadCallback implements ResourceDownloader.Callback {

    public final ThemeManager owner;
    public final ResourceDownloader downloader;

    public DownloadCallback(ThemeManager owner, ResourceDownloader downloader) {
        this.owner = owner;
        this.downloader = downloader;
    }

    @Override
    public void onSuccess(String path) {
        ThemeManager.startDownload(owner, downloader);
    }

    @Override
    public void onFailed(String path, Throwable error) {
        Logging.logThrowable("ALBiometricsTheme", error);
        ThemeManager.startDownload(owner, downloader);
    }
}
