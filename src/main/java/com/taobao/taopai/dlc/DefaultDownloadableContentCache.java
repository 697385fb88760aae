/*
 * Content cache that downloads a url into a final path chosen by storage, either unpacked as an
 * archive or moved as a single file. Requests are keyed by final path. A file that already exists
 * is returned at once, and a download already running for that path is shared. Otherwise a new
 * cached Single is recorded as pending. When the download ends, fails or is disposed, the pending
 * entry and the temporary files are removed, and results arrive on the Android main thread.
 */
package com.taobao.taopai.dlc;

import com.taobao.taopai.reactive.android.DownloaderJob;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.taopai.utils.TPFileUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.HashMap;

public class DefaultDownloadableContentCache implements DownloadableContentCache {
    private final CacheStorage storage;
    private final HashMap<File, Single<File>> pendingDownloads = new HashMap<>();

    public DefaultDownloadableContentCache(CacheStorage storage) {
        this.storage = storage;
    }

    @Override
    public Single<File> addArchiveToCache(int contentType, String contentId, String downloadUrl) {
        // A missing id or url gives an error Single with a NullPointerException, which is also
        // reported to Trackers; no path is computed.
        if (contentId == null || downloadUrl == null) {
            return createErrorSingle(contentType, contentId, downloadUrl);
        }

        // The content type becomes the prefix directory, so type 9 with tid t1 resolves under
        // 9/t1/.
        File finalPath = this.storage.resolveContentPath(contentType + "", contentId, downloadUrl);
        File packagePath = this.storage.getTemporaryContentPath(finalPath, "download");
        File unpackPath = this.storage.getTemporaryContentPath(finalPath, "unpack");

        Single<File> downloader = DownloaderJob.download(downloadUrl, packagePath)
                .map(new UnpackFunction(unpackPath, finalPath))
                .doOnDispose(() -> {
                    removePending(finalPath);
                    TPFileUtils.deleteRecursively(unpackPath);
                    TPFileUtils.deleteRecursively(packagePath);
                })
                .doOnEvent((success, error) -> {
                    removePending(finalPath);
                    TPFileUtils.deleteRecursively(unpackPath);
                    TPFileUtils.deleteRecursively(packagePath);
                })
                .observeOn(AndroidSchedulers.mainThread());

        return getOrStartDownload(finalPath, downloader);
    }

    @Override
    public Single<File> addFileToCache(int contentType, String contentId, String downloadUrl) {
        if (contentId == null || downloadUrl == null) {
            return createErrorSingle(contentType, contentId, downloadUrl);
        }

        File finalPath = this.storage.resolveContentPath(contentType + "", contentId, downloadUrl);
        File packagePath = this.storage.getTemporaryContentPath(finalPath, "download");

        Single<File> downloader = DownloaderJob.download(downloadUrl, packagePath)
                .map(new FileRenameFunction(finalPath))
                .doOnDispose(() -> {
                    removePending(finalPath);
                    TPFileUtils.deleteRecursively(packagePath);
                })
                .doOnEvent((success, error) -> {
                    removePending(finalPath);
                    TPFileUtils.deleteRecursively(packagePath);
                })
                .observeOn(AndroidSchedulers.mainThread());

        return getOrStartDownload(finalPath, downloader);
    }

    @Override
    public File getCachedPath(int contentType, String contentId, String downloadUrl) {
        File path = this.storage.resolveContentPath(contentType + "", contentId, downloadUrl);
        // Gives null when nothing exists at the resolved path, which marks a cache miss.
        return path.exists() ? path : null;
    }

    /**
     * Synchronized with removePending, so the existence check, the lookup and the insert act as
     * one step. cache() lets all subscribers share one download, which starts on the first
     * subscription.
     */
    private synchronized Single<File> getOrStartDownload(File finalPath, Single<File> downloader) {
        if (finalPath.exists()) {
            return Single.just(finalPath);
        }
        Single<File> existing = this.pendingDownloads.get(finalPath);
        if (existing != null) {
            return existing;
        }
        Single<File> observable = downloader.cache();
        this.pendingDownloads.put(finalPath, observable);
        return observable;
    }

    private synchronized void removePending(File finalPath) {
        this.pendingDownloads.remove(finalPath);
    }

    private Single<File> createErrorSingle(int contentType, String contentId, String downloadUrl) {
        String message = String.format("type=%d tid=%s url=%s", contentType, contentId, downloadUrl);
        Throwable e = new NullPointerException(message);
        Trackers.reportError(0, e);
        return Single.error(e);
    }

}
