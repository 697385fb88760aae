package com.taobao.android.pissarro.adaptive.download;

/**
 * Outcome of one download, keyed by the options' key.
 */
public interface DownloadListener {

    void onDownloadFinish(String key, String path);

    void onDownloadError(String key, String msg);
}
