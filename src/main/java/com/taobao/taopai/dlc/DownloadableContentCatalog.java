/*
 * Entry point to downloadable content. It holds the data service, the content cache and the root
 * CategoryDirectory, created with page size 2. Each helper except cacheItem first gets a download
 * url from the data service by tid, then hands it to the cache under a fixed content type.
 */
package com.taobao.taopai.dlc;

import android.content.Context;

import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.paster.PasterItemBean;

import io.reactivex.Single;

import java.io.File;

public class DownloadableContentCatalog {
    private final DataService dataService;
    private final DownloadableContentCache contentCache;
    private final CategoryDirectory categories;

    public DownloadableContentCatalog(Context context, DataService dataService,
            DownloadableContentCache contentCache, int typeId) {
        this.dataService = dataService;
        this.contentCache = contentCache;
        this.categories = new CategoryDirectory(this, typeId, 2);
    }

    public DownloadableContentCache getContentCache() {
        return contentCache;
    }

    /**
     * Used by the content nodes in this package to make their own requests.
     */
    DataService getDataService() {
        return dataService;
    }

    public CategoryDirectory getCategories() {
        return this.categories;
    }

    public Single<File> downloadVideoArchive(String tid) {
        return dataService.getVideoMaterialContentParsed(tid)
                .flatMap(content ->
                {
                    // Stored as an unpacked archive under content type 14.
                    return this.contentCache
                            .addArchiveToCache(14, tid, content.downloadUrl);
                });
    }

    public Single<PasterItemBean> loadVideoItem(String tid) {
        return dataService.getVideoMaterialContentParsed(tid)
                .flatMap(content ->
                {
                    return cacheItem(tid, content.downloadUrl);
                });
    }

    /**
     * Caches the archive under content type 9 and wraps it in a new bean that holds only url and
     * zipPath; all other fields keep their defaults.
     */
    public Single<PasterItemBean> cacheItem(String tid, String url) {
        return contentCache.addArchiveToCache(9, tid, url)
                .map(file ->
                {
                    PasterItemBean item = new PasterItemBean();
                    item.url = url;
                    item.zipPath = file;
                    return item;
                });
    }

    public Single<File> downloadMusic(String tid, int categoryId) {
        return dataService.getMusicUrl(tid, categoryId)
                .flatMap(musicUrl ->
                {
                    // Music is stored as a single file, not unpacked, under content type 7.
                    return this.contentCache
                            .addFileToCache(7, tid, musicUrl.url);
                });
    }
}
