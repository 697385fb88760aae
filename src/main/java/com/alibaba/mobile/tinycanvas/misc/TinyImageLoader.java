/*
 * Loads a batch of image URLs through the registered image plugin and reports the successful
 * results in one callback. Each URL goes through loadImage2, which, when caching is on, answers
 * from TinyImageCache first and otherwise asks the plugin, wrapping the callback so plugin results
 * come back on the loader's handler thread. A shared pending list counts outstanding URLs; the
 * single-load callback removes each one, and when the list empties the batch callback stores the
 * results in the cache group and hands them to the caller. Failed plugin loads are traced with
 * this loader's trace settings.
 */
package com.alibaba.mobile.tinycanvas.misc;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobile.tinycanvas.plugin.TinyImageLoadParams;
import com.alibaba.mobile.tinycanvas.plugin.TinyImageLoadResult;
import com.alibaba.mobile.tinycanvas.plugin.TinyImagePlugin;
import com.alibaba.mobile.tinycanvas.plugin.TinyPluginManager;
import com.alibaba.mobile.tinycanvas.util.TinyLogUtils;
import com.alibaba.mobile.tinycanvas.util.TinyTraceUtil;

import java.util.ArrayList;
import java.util.List;

public class TinyImageLoader {
    private Handler handler;
    private boolean traceEnabled;
    private String  traceTag;
    private String  traceName;
    private boolean useCache;

    public TinyImageLoader(TinyImageLoaderParams initParams) {
        applyParams(initParams);
    }

    private void applyParams(TinyImageLoaderParams initParams) {
        // Without a supplied handler, callbacks are delivered on the main looper; the instance's
        // group id doubles as the trace tag.
        this.handler = initParams.handler == null ? new Handler(Looper.getMainLooper()) : initParams.handler;
        this.traceEnabled= initParams.traceEnabled;
        this.traceTag= initParams.groupId;
        this.traceName= initParams.traceName;
        this.useCache= initParams.useCache;
    }

    public TinyImageCacheData getCachedImage(String groupId, Object idOrUrl) {
        return TinyImageCache.getInstance().getDataByValue(groupId, idOrUrl);
    }

    void runOnMainThread(Runnable runnable) {
        // Compares loopers so code already on the handler's thread runs synchronously instead of
        // being deferred to a later message.
        if (this.handler.getLooper() != Looper.myLooper()) {
            this.handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Load Images
     */
    public void loadImages(TinyImageBatchLoadParams params, final ImageBatchLoadCallback callback) {
        final List<TinyImageLoadResult> results = new ArrayList<TinyImageLoadResult>();
        final String groupId = params.groupId;
        final List<String> urls = params.urls;

        // Outstanding URLs for this batch; each single-load callback removes one entry, and an
        // empty list means the batch is done. With duplicate URLs, each completion removes one
        // copy, so the batch finishes after the last load.
        final List pendingUrls = new ArrayList();
        pendingUrls.addAll(urls);

        // 加载完所有图片之后的回调
        final Runnable requestBatchLoadDone = new Runnable() {
            @Override
            public void run() {
                // Cache-hit results have no bitmap and putGroup skips them, so only plugin-loaded
                // bitmaps get new cache ids here.
                if (useCache) {
                    TinyImageCache.getInstance().putGroup(groupId, results);
                }

                callback.onLoadComplete(results);
            }
        };

        // 加载单张图片之后的回调
        final TinyImagePlugin.ImageLoadCallback requestSingleDone = new TinyImagePlugin.ImageLoadCallback() {
            @Override
            public void onLoadComplete(TinyImageLoadResult result) {
                // Every load removes its url, failed or not, so the batch callback always runs;
                // only successful results are reported.
                if (result.success) {
                    results.add(result);
                }
                removeAndNotify(result.url, pendingUrls, requestBatchLoadDone);
            }
        };

        // An empty URL list completes at once with an empty result list; with caching on, this
        // still creates an empty group.
        if (pendingUrls.isEmpty()) {
            requestBatchLoadDone.run();
            return;
        }

        TinyImageLoadParams loadParams = new TinyImageLoadParams();
        loadParams.groupId= params.groupId;
        loadParams.extras= params.extras;

        // One params object serves every request, and only its url changes on each iteration.
        for (int i = 0; i < urls.size(); i++) {
            loadParams.url= urls.get(i);
            loadImage2(loadParams, requestSingleDone);
        }
    }


    /**
     * Runs the batch callback once removal leaves the list empty; List.remove drops a single
     * occurrence of the URL.
     */
    private void removeAndNotify(String url, List urls, Runnable runnable) {
        urls.remove(url);
        if (urls.size() <= 0) {
            runnable.run();
        }
    }

    private void loadImage2(TinyImageLoadParams loadParams, TinyImagePlugin.ImageLoadCallback callback) {
        String cacheGroup = loadParams.groupId;
        String url = loadParams.url;

        String szUrlTmp= "";
        if (!TextUtils.isEmpty(url)) {
            // Data URLs longer than 50 characters are cut only for the log line; the full URL is
            // still used for lookup and loading.
            szUrlTmp = url.startsWith("data:") && url.length() > 50 ? url.substring(0, 50) : url;
        }
        TinyLogUtils.logInfo("loadImage: "+ szUrlTmp);

        TinyImageCacheData cachedImage = null;
        if (useCache) {
            cachedImage= getCachedImage(cacheGroup, url);
        }

        // A cache hit calls back synchronously on the current thread with an id-only result, while
        // a miss goes to the plugin and returns through MainThreadCallback.
        if (cachedImage != null) {
            TinyLogUtils.logInfo("loadImage cachehit: "+ szUrlTmp);
            callback.onLoadComplete(new TinyImageLoadResult(url, cachedImage));
        } else {
            MainThreadCallback dispatchCallback = new MainThreadCallback(this, url, callback);
            TinyPluginManager.getInstance().getImagePlugin().loadImage(loadParams, dispatchCallback);
        }
    }

    /**
     * Reports a failed URL using the trace tag and name from construction; traceEnabled is passed
     * through rather than checked here.
     */
    void trace(String url) {
        TinyTraceUtil.traceImageUrl(traceTag, traceName, url, traceEnabled);
    }

    /**
     * Batch Load Callback
     */
    public interface ImageBatchLoadCallback {
        void onLoadComplete(List<TinyImageLoadResult> results);
    }
}
