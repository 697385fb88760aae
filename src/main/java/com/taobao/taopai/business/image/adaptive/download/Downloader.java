package com.taobao.taopai.business.image.adaptive.download;

import java.io.File;

/**
 * Fetches a remote file of the picker (stickers, texts) into its cache.
 */
public interface Downloader {

    void download(Options options, DownloadListener listener);

    File getCacheFile(Options options);
}
