/*
 * Loads images for a canvas. Each image is first looked up in the process-wide ImageCache, and on
 * a miss http, https and data: URLs are fetched through the Phenix image library. loadImages keeps
 * a list of URLs still pending and collects the successful LoadResults. Each per-image callback
 * removes its URL from that list, and when the list empties the results are optionally cached
 * under the batch url and passed to the batch callback. Network results arrive through
 * runOnMainThread on the handler's looper, while cache hits call back synchronously on the
 * caller's thread.
 */
package com.alibaba.triver.triver_render.view.canvas.misc;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.triver.triver_render.view.canvas.util.CanvasLog;
import com.taobao.phenix.intf.event.IPhenixListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImageLoader {
    private final String resourcePrefix = "https://resource";
    private WeakReference<Page> pageRef;
    private Handler handler;
    private String sourceName;
    private String sourceId;
    /**
     * Off by default; it controls both the per-image lookup in loadImage and the storing of the
     * finished batch in loadImages.
     */
    private boolean cacheEnabled;

    public ImageLoader() {
        // With no page and a main-looper handler, network results are delivered on the UI thread.
        bindPageAndHandler((WeakReference<Page>) null, new Handler(Looper.getMainLooper()));
    }

    public ImageLoader(WeakReference<Page> page, Handler handler) {
        bindPageAndHandler(page, handler);
    }

    /**
     * A null page leaves any pageRef already set unchanged, while the handler is always replaced.
     */
    private void bindPageAndHandler(WeakReference<Page> page, Handler handler) {
        if (page != null) {
            setPageRef(page);
        }
        this.handler = handler;
    }

    /**
     * Returns null both when no reference was set and when the page has already been
     * garbage-collected.
     */
    public Page getPage() {
        return pageRef != null && pageRef.get() != null ? pageRef.get() : null;
    }

    public void setSource(String name, String id) {
        sourceName = name;
        sourceId = id;
    }

    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    public void setPageRef(WeakReference<Page> pageRef) {
        this.pageRef = pageRef;
    }

    /**
     * loadImage passes the batch url as url and the individual image URL as extra.
     */
    public CacheEntry getFromCache(String url, Object extra) {
        return ImageCache.getInstance().get(url, extra);
    }

    /**
     * When the caller is already on the handler's looper the runnable runs inline, so no extra
     * post delays it; otherwise it is queued.
     */
    private void runOnMainThread(Runnable runnable) {
        if (handler.getLooper() != Looper.myLooper()) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    public void loadImages(final String url, final List<String> imageList,
            final ImageBatchLoadCallback callback) {
        final List<LoadResult> results = new ArrayList<>();
        // This is a copy, so the caller's imageList is never modified as items complete.
        final List<String> pendingUrls = new ArrayList<>();
        pendingUrls.addAll(imageList);
        // The results are stored under the batch url, not under each image URL, before the batch
        // callback receives the same list.
        final Runnable checkComplete = new Runnable() {
            @Override
            public void run() {
                if (cacheEnabled) {
                    ImageCache.getInstance().put(url, results);
                }
                callback.onLoadComplete(results);
            }
        };
        final ImageLoadCallback loadCallback = new ImageLoadCallback() {
            @Override
            public void onLoadComplete(boolean success, LoadResult result, String sourceUrl) {
                // A failed load adds nothing to the results but still counts as finished, so the
                // batch can complete with fewer results than inputs.
                if (success) {
                    results.add(result);
                }
                completeBatchItem(sourceUrl, pendingUrls, checkComplete);
            }
        };
        for (int i = 0; i < imageList.size(); i++) {
            loadImage(url, imageList.get(i), loadCallback);
        }
    }

    private void completeBatchItem(String sourceUrl, List<String> pendingUrls,
            Runnable checkComplete) {
        // remove drops one occurrence only, so a URL listed twice needs two completions; for [a,
        // a, b], finishing a leaves [a, b].
        pendingUrls.remove(sourceUrl);
        if (pendingUrls.size() <= 0) {
            checkComplete.run();
        }
    }

    private void loadImage(final String cacheUrl, final String url,
            final ImageLoadCallback callback) {
        // For example, a 2000-character data: URL is logged as its first 50 characters, while http
        // URLs are logged whole.
        String displayUrl = "";
        if (!TextUtils.isEmpty(url)) {
            displayUrl = url.startsWith("data:") && url.length() > 50 ?
                    url.substring(0, 50) : url;
        }
        CanvasLog.log("NCanvas", "loadImage: " + displayUrl);
        CacheEntry entry = null;
        if (cacheEnabled) {
            entry = getFromCache(cacheUrl, url);
        }
        // A cache hit calls back synchronously, so the batch can complete before the loop in
        // loadImages has finished.
        if (entry != null) {
            CanvasLog.log("NCanvas", "loadImage cachehit: " + displayUrl);
            callback.onLoadComplete(true, new LoadResult(url, entry), url);
            return;
        }
        // Hops to the handler's thread before logging and forwarding, so batch bookkeeping for
        // network results runs there.
        final ImageLoadCallback wrappedCallback = new ImageLoadCallback() {
            @Override
            public void onLoadComplete(final boolean success, final LoadResult result,
                    final String sourceUrl) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!success) {
                            CanvasLog.log("NCanvas", "load image fail");
                        }
                        callback.onLoadComplete(success, result, sourceUrl);
                    }
                });
            }
        };
        boolean isNetworkUrl = url.indexOf("http://") == 0 || url.indexOf("https://") == 0
                || url.indexOf("data:") == 0;
        boolean isResourceUrl = url.indexOf(resourcePrefix) == 0;
        if (isNetworkUrl && !isResourceUrl) {
            loadFromNetwork(url, wrappedCallback);
        }
    }

    private void loadFromNetwork(final String url, final ImageLoadCallback callback) {
        // Builds a request for url and registers a listener that turns each event into a
        // LoadResult carrying the decoded Bitmap.
        com.taobao.phenix.intf.b_2.a().a(url).b(new IPhenixListener() {
            @Override
            public boolean onHappen(com.taobao.phenix.intf.event.c event) {
                // Every event delivered to this listener is cast to the success event type before
                // it is handled.
                return handleSuccess((com.taobao.phenix.intf.event.f) event);
            }

            // Reports only final (non-intermediate) results that carry an image
            public boolean handleSuccess(com.taobao.phenix.intf.event.f event) {
                if (event.a() != null && !event.f()) {
                    Bitmap bitmap = event.a().getBitmap();
                    LoadResult result = new LoadResult(url, bitmap);
                    callback.onLoadComplete(true, result, url);
                }
                return false;
            }
        }).e();
    }

    /**
     * Receives the results of every image in a batch that loaded successfully.
     */
    public interface ImageBatchLoadCallback {
        void onLoadComplete(List<LoadResult> list);
    }

    /**
     * url is the individual image URL, which loadImages uses to tick that item off its pending
     * list.
     */
    public interface ImageLoadCallback {
        void onLoadComplete(boolean success, LoadResult result, String url);
    }
}
