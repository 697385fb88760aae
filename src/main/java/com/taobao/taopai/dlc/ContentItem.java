/*
 * Leaf node for one downloadable item, loaded in two steps. The download step fetches the item's
 * metadata by tid and fills in zipUrl and related fields. The load step puts the archive at zipUrl
 * into the content cache and records the unpacked path in zipPath. Both steps report through the
 * node's finish callbacks.
 */
package com.taobao.taopai.dlc;

import android.support.annotation.NonNull;

import com.taobao.taopai.business.request.paster.MaterialContent;
import com.taobao.taopai.business.request.paster.PasterItemBean;

import io.reactivex.disposables.Disposable;

import java.io.File;

public class ContentItem extends DownloadableContentNode {
    private final PasterItemBean metadata;
    private final int contentType;

    public ContentItem(DownloadableContentCatalog catalog, @NonNull PasterItemBean metadata) {
        super(catalog, 1);
        this.metadata = metadata;
        this.contentType = 9;
    }

    @Override
    protected Disposable createLoad() {
        DownloadableContentCache cache = this.catalog.getContentCache();
        int type = this.contentType;
        PasterItemBean meta = this.metadata;
        // Depends on the zipUrl set by the metadata step, unless the bean already had one.
        return cache.addArchiveToCache(type, meta.tid, meta.zipUrl)
                .subscribe((result, throwable) -> {
                    onArchiveLoaded(result, throwable);
                })
                ;
    }

    private void onArchiveLoaded(File result, Throwable throwable) {
        if (result != null) {
            this.metadata.zipPath = result;
            onLoadFinished(true, null);
        }
        else {
            onLoadFinished(false, throwable);
        }
    }

    @Override
    protected Disposable createDownload() {
        return this.catalog.getDataService().getVideoMaterialContentParsed(this.metadata.tid)
                .subscribe((result, throwable) -> {
                    onMetadataLoaded(result, throwable);
                })
                ;
    }

    private void onMetadataLoaded(MaterialContent result, Throwable throwable) {
        if (result != null) {
            PasterItemBean meta = this.metadata;
            meta.zipUrl = result.downloadUrl;
            meta.itemId = result.itemId;
            meta.itemName = result.itemName;
            meta.itemMainUrl = result.itemMainUrl;
            // zipPath becomes the cached path if the archive is already on disk; otherwise
            // getCachedPath gives null.
            if (meta.zipUrl != null) {
                DownloadableContentCache cache = this.catalog.getContentCache();
                int type = this.contentType;
                meta.zipPath = cache.getCachedPath(type, meta.tid, meta.zipUrl);
            }
        }
        onDownloadFinished(result != null, throwable);
        // If zipPath is known after the metadata step, the item is marked loaded at once and no
        // archive fetch is needed. This also happens when the metadata fetch failed but zipPath
        // was already set.
        if (this.metadata.zipPath != null) {
            onLoadFinished(true, null);
        }
    }

    public PasterItemBean getMetadata() {
        return this.metadata;
    }

    @Override
    public long getRuntimeId() {
        // Comes from tid, so items with the same tid share an id.
        return this.metadata.tid.hashCode();
    }

    @Override
    public String getName() {
        return metadata.name;
    }
}
