package com.alibaba.ariver.commonability.map.app.core;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.commonability.file.H5FileUtil;
import com.alibaba.ariver.commonability.file.H5UrlHelper;
import com.alibaba.ariver.commonability.map.MapProxyPool;
import com.alibaba.ariver.commonability.map.api.net.RVMapImageService;
import com.alibaba.ariver.commonability.map.api.net.RVMapInputStreamListener;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.app.utils.H5MapUtils;
import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.ariver.resource.api.content.NetworkStream;
import com.alibaba.ariver.zebra.ZebraLoader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class H5ResourceLoader extends ZebraLoader {
    /**
     * Shared by every load: supplies the page and app, the debuggable flag, the config flag for
     * the web cache, and the report and debug-logger controllers.
     */
    private H5MapContainer mMapContainer;

    public H5ResourceLoader(H5MapContainer mapContainer) {
        this.mMapContainer = mapContainer;
    }

    private void loadData(final String path, final String as, final OnLoadResourceCallback callback) {
        final long beginTag;
        if (TextUtils.isEmpty(path)) {
            if (callback != null) {
                // The null result is delivered on the main thread, directly when already there or
                // posted otherwise, so callers see the same thread as in the asynchronous cases.
                if (ExecutorUtils.isMainThread()) {
                    callback.onComplete(null);
                    return;
                } else {
                    ExecutorUtils.runOnMain(new Runnable() {
                        public void run() {
                            callback.onComplete(null);
                        }
                    });
                    return;
                }
            } else {
                return;
            }
        }
        boolean isHttp = path.startsWith("http:") || path.startsWith("https:");
        if (isHttp && !path.startsWith("https://resource/") && !path.startsWith("https://usr/")) {
            // Timing is only taken when debuggable; the elapsed milliseconds are logged on success
            // only.
            if (this.mMapContainer.debuggable) {
                beginTag = System.currentTimeMillis();
            } else {
                beginTag = 0;
            }
            // Wraps the caller's callback so a null web result falls back to the session loader.
            // When the caller passed no callback, neither the result nor the fallback happens.
            OnLoadResourceCallback webCallback = new OnLoadResourceCallback() {
                public void onComplete(WebResourceResponse response) {
                    if (callback != null) {
                        if (response != null) {
                            if (H5ResourceLoader.this.mMapContainer.debuggable) {
                                long endTag = System.currentTimeMillis();
                                RVLogger.d("RVEmbedMapView", "loadData from web success: " + path + " -> " + (endTag - beginTag) + "ms");
                            }
                            callback.onComplete(response);
                            return;
                        }
                        if (H5ResourceLoader.this.mMapContainer.debuggable) {
                            RVLogger.d("RVEmbedMapView", "loadData from web failure, we will fallback: " + path);
                        }
                        // Retries the same path through the app's resource loading, so a web
                        // failure costs a second attempt before null reaches the caller.
                        H5ResourceLoader.this.loadDataFromSession(path, callback);
                    }
                }
            };
            if (TextUtils.equals("image/*", as)) {
                loadImageFromWeb(path, as, webCallback);
            } else {
                loadDataFromWeb(path, as, webCallback);
            }
        } else {
            loadDataFromSession(path, callback);
        }
    }

    /**
     * Resolves resources through the page's App. Without a page or app, it completes with null on
     * the main thread.
     */
    private void loadDataFromSession(final String embedResUrl, final OnLoadResourceCallback callback) {
        Page page = this.mMapContainer.getPage();
        App app = null;
        if (page != null) {
            app = page.getApp();
        }
        if (app == null) {
            if (callback != null) {
                if (ExecutorUtils.isMainThread()) {
                    callback.onComplete(null);
                } else {
                    ExecutorUtils.runOnMain(new Runnable() {
                        public void run() {
                            callback.onComplete(null);
                        }
                    });
                }
            }
        } else {
            final App app2 = app;
            // Runs on an IO thread because resource lookup and stream creation may block.
            ExecutorUtils.runNotOnMain(ExecutorType.IO, new Runnable() {
                public void run() {
                    String originUrl;
                    Uri uri = UrlUtils.parseUrl(embedResUrl);
                    // A URL that parses with no scheme is treated as relative and joined to the
                    // app's "onlineHost" start parameter; for example, "img/a.png" becomes that
                    // host combined with "img/a.png". If parsing returns null, the URL is used
                    // unchanged.
                    if (uri != null && TextUtils.isEmpty(uri.getScheme())) {
                        originUrl = FileUtils.combinePath(BundleUtils.getString(app2.getStartParams(), "onlineHost"), embedResUrl);
                    } else {
                        originUrl = embedResUrl;
                    }
                    // Asks the ResourceLoadPoint extension bound to this app for the resource; a
                    // null Resource means nothing was found.
                    Resource resource = ((ResourceLoadPoint) ExtensionPoint.as(ResourceLoadPoint.class).node(app2).create()).load(ResourceLoadContext.newBuilder().originUrl(originUrl).build());
                    WebResourceResponse response = null;
                    if (resource != null) {
                        // The resource's stream is passed on unread; the consumer of the response
                        // reads it.
                        response = new WebResourceResponse(resource.getMimeType(), resource.getEncoding(), resource.getStream());
                    }
                    if (callback != null) {
                        if (ExecutorUtils.isMainThread()) {
                            callback.onComplete(response);
                        } else {
                            final WebResourceResponse finalResponse = response;
                            ExecutorUtils.runOnMain(new Runnable() {
                                public void run() {
                                    callback.onComplete(finalResponse);
                                }
                            });
                        }
                    }
                    // Logged after the callback is scheduled, so the failure log does not delay
                    // delivery.
                    if (response == null) {
                        RVLogger.e("RVEmbedMapView", "loadDataFromSession error: " + embedResUrl);
                    }
                }
            });
        }
    }

    /**
     * The type hint is only logged. The MIME type comes from the URL's path via H5FileUtil, and
     * the encoding is always reported as "UTF-8".
     */
    final void loadDataFromWeb(final String url, String mineT, final OnLoadResourceCallback callback) {
        RVLogger.d("RVEmbedMapView", "loadDataFromWeb: " + mineT + " -> " + url);
        ExecutorUtils.runNotOnMain(ExecutorType.IO, new Runnable() {
            public void run() {
                NetworkStream networkStream = null;
                final ByteArrayInputStream stream;
                try {
                    networkStream = new NetworkStream(url, null);
                    // The whole body is read into memory so that the network stream can be closed
                    // in finally before the callback, which runs later on the main thread, reads
                    // the bytes.
                    byte[] bytes = IOUtils.readToByte(networkStream);
                    if (bytes != null) {
                        stream = new ByteArrayInputStream(bytes);
                    } else {
                        stream = null;
                    }
                    ExecutorUtils.runOnMain(new Runnable() {
                        public void run() {
                            if (callback != null) {
                                if (stream == null) {
                                    callback.onComplete(null);
                                    return;
                                }
                                callback.onComplete(new WebResourceResponse(H5FileUtil.getMimeType(H5UrlHelper.getPath(url)), "UTF-8", stream));
                            }
                        }
                    });
                } catch (Throwable th) {
                    RVLogger.e("RVEmbedMapView", th);
                    H5ResourceLoader.this.mMapContainer.reportController.reportException("H5ResourceLoader#loadDataFromWeb", th.getMessage());
                    ExecutorUtils.runOnMain(new Runnable() {
                        public void run() {
                            if (callback != null) {
                                callback.onComplete(null);
                            }
                        }
                    });
                } finally {
                    // Runs after the success or failure callback has been posted, not after it has
                    // run; this is safe because the posted data is an in-memory copy.
                    IOUtils.closeQuietly(networkStream);
                }
            }
        });
    }

    /**
     * Uses the image service from MapProxyPool when available, and the type hint becomes the
     * response MIME type. Without the service, the request falls back to a plain download.
     */
    private void loadImageFromWeb(final String url, final String mineT, final OnLoadResourceCallback callback) {
        ExecutorUtils.runNotOnMain(ExecutorType.IO, new Runnable() {
            public void run() {
                RVMapImageService imageService = MapProxyPool.INSTANCE.mapImageService.get(true);
                if (imageService == null) {
                    RVLogger.w("RVEmbedMapView", "RVMapImageService is null, start load image directly");
                    // Already on an IO thread here; loadDataFromWeb schedules its own IO task
                    // anyway.
                    H5ResourceLoader.this.loadDataFromWeb(url, mineT, callback);
                    return;
                }
                RVLogger.d("RVEmbedMapView", "loadImageFromWeb: " + url);
                imageService.getImageWithByte(url, new RVMapInputStreamListener() {
                    // The listener's stream is handed to the response as-is. A null stream becomes
                    // a null result, which lets loadData fall back.
                    public void onGetInput(final InputStream stream) {
                        ExecutorUtils.runOnMain(new Runnable() {
                            public void run() {
                                if (callback != null) {
                                    if (stream == null) {
                                        callback.onComplete(null);
                                        return;
                                    }
                                    callback.onComplete(new WebResourceResponse(mineT, "UTF-8", stream));
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Reads the entire stream into memory and decodes it with the given charset. A read failure or
     * an unsupported charset is logged and reported, and null is returned.
     */
    private String streamToText(InputStream source, String encode) {
        try {
            return new String(IOUtils.readToByte(source), encode);
        } catch (Exception e) {
            RVLogger.e("RVEmbedMapView", e);
            this.mMapContainer.reportController.reportException("H5ResourceLoader#streamToText", e.getMessage());
            return null;
        }
    }

    @Override
    public void load(String url, String as, OnLoadResourceCallback callback) {
        loadData(url, as, callback);
    }

    /**
     * Empty URLs complete with null on the main thread. Otherwise the web cache is consulted only
     * while the config enables it, and a miss or a disabled cache loads the bytes and decodes
     * them.
     */
    @Override
    public void loadImage(final String url, final OnLoadImageCallback callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                if (ExecutorUtils.isMainThread()) {
                    callback.onComplete(null);
                } else {
                    ExecutorUtils.runOnMain(new Runnable() {
                        public void run() {
                            callback.onComplete(null);
                        }
                    });
                }
            }
        } else if (this.mMapContainer.configController.isMapWebCacheEnabled()) {
            // The cache is keyed by the full URL string, so URLs that differ only in query
            // parameters are separate entries.
            final Bitmap cachedBitmap = BitmapCache.INSTANCE.getCacheOfWeb(url);
            if (cachedBitmap != null) {
                if (this.mMapContainer.debuggable) {
                    RVLogger.d("RVEmbedMapView", "H5ResourceLoader#loadImage: hit cache -> " + url);
                }
                if (callback != null) {
                    if (ExecutorUtils.isMainThread()) {
                        callback.onComplete(cachedBitmap);
                    } else {
                        ExecutorUtils.runOnMain(new Runnable() {
                            public void run() {
                                callback.onComplete(cachedBitmap);
                            }
                        });
                    }
                }
            } else {
                // On a cache miss, the response from the inherited overload is decoded on an IO
                // thread and the Bitmap is posted to the main thread, null if decoding failed.
                loadImage(url, new OnLoadResourceCallback() {
                    public void onComplete(WebResourceResponse response) {
                        // A null response completes the callback on whatever thread this callback
                        // runs on, without a thread switch.
                        if (response == null) {
                            if (callback != null) {
                                callback.onComplete(null);
                            }
                            H5ResourceLoader.this.mMapContainer.debugLogger.e("Map", "load image error: " + url);
                            return;
                        }
                        ExecutorUtils.runNotOnMain(ExecutorType.IO, new Runnable() {
                            public void run() {
                                final Bitmap bitmap = H5MapUtils.decodeStream(response.getData());
                                if (!(bitmap == null || !H5ResourceLoader.this.mMapContainer.configController.isMapWebCacheEnabled() || (!url.startsWith("http:") && !url.startsWith("https:")) || url.startsWith("https://resource/") || url.startsWith("https://usr/"))) {
                                    BitmapCache.INSTANCE.putCacheOfWeb(url, bitmap);
                                }
                                if (bitmap == null) {
                                    H5ResourceLoader.this.mMapContainer.debugLogger.e("Map", "decode image error: " + url);
                                }
                                ExecutorUtils.runOnMain(new Runnable() {
                                    public void run() {
                                        if (callback != null) {
                                            callback.onComplete(bitmap);
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
        } else {
            // With the cache disabled, no lookup is made, but the same decode step runs and
            // re-reads the flag before any store.
            loadImage(url, new OnLoadResourceCallback() {
                public void onComplete(WebResourceResponse response) {
                    if (response == null) {
                        if (callback != null) {
                            callback.onComplete(null);
                        }
                        H5ResourceLoader.this.mMapContainer.debugLogger.e("Map", "load image error: " + url);
                        return;
                    }
                    ExecutorUtils.runNotOnMain(ExecutorType.IO, new Runnable() {
                        public void run() {
                            final Bitmap bitmap = H5MapUtils.decodeStream(response.getData());
                            if (!(bitmap == null || !H5ResourceLoader.this.mMapContainer.configController.isMapWebCacheEnabled() || (!url.startsWith("http:") && !url.startsWith("https:")) || url.startsWith("https://resource/") || url.startsWith("https://usr/"))) {
                                BitmapCache.INSTANCE.putCacheOfWeb(url, bitmap);
                            }
                            if (bitmap == null) {
                                H5ResourceLoader.this.mMapContainer.debugLogger.e("Map", "decode image error: " + url);
                            }
                            ExecutorUtils.runOnMain(new Runnable() {
                                public void run() {
                                    if (callback != null) {
                                        callback.onComplete(bitmap);
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    @Override
    public void loadText(final String url, String charsetName, final OnLoadTextCallback callback) {
        // A null or empty charset defaults to "UTF-8".
        if (TextUtils.isEmpty(charsetName)) {
            charsetName = "UTF-8";
        }
        final String charset = charsetName;
        loadText(url, new OnLoadResourceCallback() {
            public void onComplete(WebResourceResponse response) {
                if (response == null) {
                    if (callback != null) {
                        callback.onComplete(null);
                    }
                    H5ResourceLoader.this.mMapContainer.debugLogger.e("Map", "load text error: " + url);
                    return;
                }
                // Decoding runs on an IO thread; a failure is logged to the debug logger and still
                // delivered as a null String on the main thread.
                ExecutorUtils.runNotOnMain(ExecutorType.IO, new Runnable() {
                    public void run() {
                        final String text = H5ResourceLoader.this.streamToText(response.getData(), charset);
                        if (text == null) {
                            H5ResourceLoader.this.mMapContainer.debugLogger.e("Map", "decode text error: " + url);
                        }
                        ExecutorUtils.runOnMain(new Runnable() {
                            public void run() {
                                if (callback != null) {
                                    callback.onComplete(text);
                                }
                            }
                        });
                    }
                });
            }
        });
    }
}
