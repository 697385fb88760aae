package com.taobao.android.pissarro.adaptive.download;

import java.io.File;

/**
 * Fetches the resource that the options name and reports the local file.
 */
public interface Downloader {

    void download(Options options, DownloadListener listener);

    /**
     * The local file a finished download of these options is kept in.
     */
    File getCacheFile(Options options);
}
