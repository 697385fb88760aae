/*
 * Loads map images from a URL for an App and hands them back as Bitmaps through ImageCallback.
 * loadImage sorts the URL with getResourceType, comparing it against the app's "onlineHost" start
 * parameter. Internal URLs are read and decoded on the calling thread through the
 * ResourceLoadPoint extension. Web and base64 URLs go to IImageProxy, which answers later in its
 * listener.
 */
package com.alibaba.triver.map.wrap.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.ImageUtil;
import com.alibaba.triver.kit.api.proxy.IImageProxy;

public class ResourceUtils {
    /**
     * Private constructor, since every member is static.
     */
    private ResourceUtils() {
    }

    public static Bitmap getInternalBitmap(final App app, String url) {
        if (app == null || url == null || url.isEmpty()) {
            return null;
        }

        // Relative URLs are resolved against the app's online host: a url that does not already
        // start with it is joined to it by combinePath, so the resource loader always gets a full
        // address.
        String onlineHost = BundleUtils.getString(app.getStartParams(), "onlineHost");
        String fullUrl = url.startsWith(onlineHost) ? url : FileUtils.combinePath(onlineHost, url);

        ResourceLoadPoint resourceLoadPoint =
            ExtensionPoint.as(ResourceLoadPoint.class).node(app).create();

        ResourceLoadContext loadContext = ResourceLoadContext.newBuilder()
            .originUrl(fullUrl).build();
        byte[] data = resourceLoadPoint.load(loadContext).getBytes();
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * The order of the tests decides overlaps. The online-host test runs first, so an http URL
     * under the app's own host counts as INTERNAL and is read from the app's resources. A URL that
     * matches none of the tests, such as a relative path, also falls back to INTERNAL.
     */
    public static ResourceType getResourceType(String url, String onlineHost) {
        if (url.startsWith(onlineHost)) {
            return ResourceType.INTERNAL;
        }

        if (url.startsWith("https:") || url.startsWith("http:")) {
            return ResourceType.ONLINE;
        }

        if (ImageUtil.isBase64Url(url)) {
            return ResourceType.BASE64;
        }

        return ResourceType.INTERNAL;
    }

    public static void loadImage(final App app, String url, final ImageCallback callback) {
        // Missing input still completes the callback, with null, so the caller's callback runs
        // even when there is nothing to load.
        if (app == null || url == null || url.isEmpty()) {
            callback.onFinish(null);
            return;
        }

        String onlineHost = BundleUtils.getString(app.getStartParams(), "onlineHost");
        ResourceType type = getResourceType(url, onlineHost);

        // Internal images finish before loadImage returns; the other types finish later, whenever
        // the proxy calls back.
        if (type == ResourceType.INTERNAL) {
            callback.onFinish(getInternalBitmap(app, url));
        } else {
            RVProxy.get(IImageProxy.class).loadImage(url, null, new IImageProxy.ImageListener() {
                @Override
                public void onImageFinish(Drawable drawable) {
                    try {
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                        Bitmap bitmap = bitmapDrawable.getBitmap();
                        callback.onFinish(bitmap);
                    } catch (Throwable t) {

                    }
                }
            });
        }
    }

    public enum ResourceType {
        ONLINE,
        BASE64,
        INTERNAL
    }

    /**
     * Callers subclass this to receive the result, and the bitmap passed in may be null.
     */
    public static abstract class ImageCallback {
        public abstract void onFinish(Bitmap bitmap);
    }
}
