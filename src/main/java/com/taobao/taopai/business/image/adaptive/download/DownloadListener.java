package com.taobao.taopai.business.image.adaptive.download;

/**
 * Result of one download: the local path on success, the reason on failure.
 */
public interface DownloadListener {

    void onDownloadFinish(String url, String path);

    void onDownloadError(String url, String msg);
}
