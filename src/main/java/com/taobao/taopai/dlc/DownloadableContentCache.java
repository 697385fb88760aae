package com.taobao.taopai.dlc;

import java.io.File;

import io.reactivex.Single;

/**
 * Downloaded content (stickers, filters, music, ...) kept on disk by type, id and url. An archive
 * is unpacked into a directory; a file is kept as it is.
 */
public interface DownloadableContentCache {

    Single<File> addArchiveToCache(int contentType, String contentId, String downloadUrl);

    Single<File> addFileToCache(int contentType, String contentId, String downloadUrl);

    /**
     * Where the content lives in the cache; it may not be there yet.
     */
    File getCachedPath(int contentType, String contentId, String downloadUrl);
}
