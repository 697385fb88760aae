/*
 * Supplies a local file for a URL, first from an on-disk FileCache capped at 64 MiB under the
 * app's cache directory, otherwise through DownloadTaskManager when autoFetch is set. Every
 * result, progress and start event is posted to the main looper, and a downloaded file is stored
 * in the cache before success is posted. The directory and database names are static and read at
 * each fetch, so getTemplateInstance switches them for all later fetches on the one shared
 * instance. The cache object is rebuilt and reopened under lock on each fetch, and download
 * callbacks store into whichever cache is current.
 */
package com.taobao.taopai.business.music.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.taobao.taopai.business.music.db.FileCache;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.tracking.impl.DownloadTrackerImpl;

import java.io.File;

/**
 * 封装文件下载操作
 */
public class FileFetcher {
    private static volatile FileFetcher instance;

    private final Object lock = new Object();

    private File cacheDir;
    private static String cacheDbName = "taopai_music_db";
    private static String cacheDirName = "taopai_music";
    private Context context;
    private FileCache cache;
    private Handler mainHandler;
    private String subDir;
    private SessionClient sessionClient;

    public interface FetchListener {

        void onDownloadStart();

        void onFetchProgress(int progress);

        void onFetchSuccess(FetchEvent event);

        void onFetchFailure(FetchEvent event);

    }

    public static class FetchEvent {
        public String errorReason;
        public File file;
        public String url;

        public FetchEvent(File file, String url, boolean fromCache, String errorReason, int requestCode) {
            this.file = file;
            this.url = url;
            this.errorReason = errorReason;
        }

    }

    private FileFetcher(Context context) {
        this.context = context.getApplicationContext();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public SessionClient getSessionClient() {
        return sessionClient;
    }

    /**
     * subDir is set to "Template" only here, when the instance is first built, and later context
     * arguments are ignored.
     */
    private static FileFetcher getInstance(Context context) {
        if (instance == null) {
            synchronized (FileFetcher.class) {
                if (instance == null) {
                    instance = new FileFetcher(context);
                    instance.subDir = "Template";
                }
            }
        }
        return instance;
    }

    public static FileFetcher getTemplateInstance(Context context) {
        // These static writes happen even when the instance already exists, so they affect callers
        // that obtained the instance another way.
        cacheDbName = "taopai_template_db";
        cacheDirName = "taopai_template";
        return getInstance(context);
    }

    public String getSubDir() {
        return subDir;
    }

    /**
     * 从缓存或是下载获取文件。
     */
    public void fetchFileByUrl(@NonNull String url, FetchListener listener, boolean autoFetch, String suffix, Object mission) {
        // The tracking wrapper is used only on the download path; cache hits and the no_cache
        // failure go straight to the caller's listener.
        DownloadTrackerImpl downloadTracker = new DownloadTrackerImpl(this, mission);
        WrapperTrackerFetchListener trackedListener = new WrapperTrackerFetchListener(downloadTracker, listener);
        // A null url is only logged with a stack trace; the method carries on and passes it to the
        // cache lookup.
        if (url == null) {
            Log.error("FileFetcher", "fetchFileByUrl: url is null", new Exception());
        }

        FileCache.CacheEntry ce;
        synchronized (lock) {
            // Because cache is assigned and opened inside this block, a download's onSuccess,
            // which also takes lock, cannot store into it before the open has been attempted; a
            // failed open is ignored and the lookup still runs.
            cacheDir = resolveCacheDir(context);
            // 1024 * 1024 * 64L is 67,108,864 bytes; the L makes the product a long.
            cache = new FileCache(context, cacheDir, cacheDbName, 1024 * 1024 * 64L);
            try {
                cache.open();
            } catch (Exception e) {
                // ignore
            }
            ce = cache.get(url);
        }

        // A cache entry whose file is missing or unreadable is treated as a miss, and it is
        // re-downloaded when autoFetch is set.
        if (ce != null && ce.file != null && ce.file.canRead()) {
            Log.debug("FileFetcher", "[fetchFileByUrl] hit fileCache, cache tag: " + ce.tag + ",path:" + ce.file + ",dir=" + cacheDir);
            postSuccess(listener, new FetchEvent(ce.file, url, true, null, 0));
        } else {
            if (!autoFetch) {
                postFailure(listener, new FetchEvent(null, url, false, "no_cache", 0));
            } else {
                // Start is posted here because DownloadTaskManager's callback reports only
                // progress, success and failure.
                postDownloadStart(trackedListener);
                // The temp file is created inside the cache directory itself.
                DownloadTaskManager.DownloadTask task = new DownloadTaskManager.DownloadTask(url, cacheDir.getPath(), new FetchDownloadListener(trackedListener), suffix, 0);
                // The lock block has already closed, so this thread does not hold lock while
                // addTask takes the manager's map lock, whereas download callbacks take the map
                // lock first and then lock.
                DownloadTaskManager.getInstance(context).addTask(task);
            }
        }
    }

    /**
     * 从缓存或是下载获取文件。
     */
    public void fetchFileByUrl(@NonNull String url, FetchListener listener, boolean autoFetch, String suffix, int requestCode) {
        this.fetchFileByUrl(url, listener, autoFetch, suffix, requestCode, null);
    }

    /**
     * 从缓存或是下载获取文件。
     */
    public void fetchFileByUrl(@NonNull String url, FetchListener listener, boolean autoFetch, String suffix, int requestCode, Object mission) {
        // Unlike the mission overload, this one posts no download-start event before queueing the
        // task.
        if (url == null) {
            Log.error("FileFetcher", "fetchFileByUrl: url is null", new Exception());
        }
        DownloadTrackerImpl downloadTracker = new DownloadTrackerImpl(this, mission);
        WrapperTrackerFetchListener trackedListener = new WrapperTrackerFetchListener(downloadTracker, listener);
        FileCache.CacheEntry ce;
        synchronized (lock) {
            cacheDir = resolveCacheDir(context);
            cache = new FileCache(context, cacheDir, cacheDbName, 1024 * 1024 * 64L);
            try {
                cache.open();
            } catch (Exception e) {
                // ignore
            }
            ce = cache.get(url);
        }

        if (ce != null && ce.file != null && ce.file.canRead()) {
            Log.debug("FileFetcher", "[fetchFileByUrl] hit fileCache, cache tag: " + ce.tag + ",path:" + ce.file + ",dir=" + cacheDir);
            postSuccess(listener, new FetchEvent(ce.file, url, true, null, requestCode));
        } else {
            if (!autoFetch) {
                postFailure(listener, new FetchEvent(null, url, false, "no_cache", requestCode));
            } else {
                DownloadTaskManager.DownloadTask task = new DownloadTaskManager.DownloadTask(url, cacheDir.getPath(), new FetchDownloadListener(trackedListener), suffix, requestCode);
                DownloadTaskManager.getInstance(context).addTask(task);
            }
        }
    }

    /**
     * The post helpers drop the event when the listener is null; otherwise the callback runs later
     * on the main thread, after the fetch method may have returned.
     */
    private void postSuccess(final FetchListener listener, final FetchEvent event) {
        if (listener == null) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFetchSuccess(event);
            }
        });
    }

    private void postFailure(final FetchListener listener, final FetchEvent event) {
        if (listener == null) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFetchFailure(event);
            }
        });
    }

    private void postProgress(final FetchListener listener, final int progress) {
        if (listener == null) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFetchProgress(progress);
            }
        });
    }

    private void postDownloadStart(final FetchListener listener) {
        if (listener == null) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadStart();
            }
        });
    }

    /**
     * Falls back from the internal cache dir to the files dir to the external cache dir, then
     * appends the current cacheDirName and creates the folder if absent.
     */
    private File resolveCacheDir(Context context) {

        File cacheDir = this.context.getCacheDir();
        if (cacheDir == null) {
            cacheDir = this.context.getFilesDir();
        }

        if (cacheDir == null) {
            cacheDir = this.context.getExternalCacheDir();
        }
        cacheDir = new File(cacheDir, cacheDirName);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        return cacheDir;
    }

    /**
     * Adapts manager callbacks to a FetchListener by posting each one to the main thread; its
     * methods are invoked on the network thread while the manager's map lock is held.
     */
    private class FetchDownloadListener implements DownloadTaskManager.DownloadListener {

        FetchListener listener;

        FetchDownloadListener(FetchListener listener) {
            this.listener = listener;
        }

        @Override
        public void onDownloadStart() {
            postDownloadStart(listener);
        }

        @Override
        public void onProgress(int progress) {
            postProgress(listener, progress);
        }

        @Override
        public void onSuccess(String url, File file, int requestCode) {
            // The downloaded file is put into the current cache under lock before success is
            // posted, so a fetch that runs after the posted success can already find it in the
            // cache.
            synchronized (lock) {
                if (cache != null) {
                    Log.info("FileFetcher", "download success, store file cache.");

                    cache.put(url, file);
                }
            }
            postSuccess(listener, new FetchEvent(file, url, false, "request_error", requestCode));
        }

        @Override
        public void onFailure(String url, int requestCode) {
            postFailure(listener, new FetchEvent(null, url, false, "request_error", requestCode));
        }

    }
}
