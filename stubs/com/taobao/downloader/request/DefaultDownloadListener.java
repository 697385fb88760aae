// Stand-in for the downloader's listener base: every callback does nothing until overridden.
package com.taobao.downloader.request;

public class DefaultDownloadListener implements DownloadListener {
    @Override
    public void onDownloadError(String url, int errorCode, String msg) {
    }

    @Override
    public void onDownloadFinish(String url, String filePath) {
    }

    @Override
    public void onDownloadProgress(int progress) {
    }

    @Override
    public void onDownloadStateChange(String url, boolean isDownloading) {
    }

    @Override
    public void onFinish(boolean allSucceeded) {
    }

    @Override
    public void onNetworkLimit(int netType, Param param, NetworkLimitCallback callback) {
    }
}
