/*
 * Loads images for the map from inside the app's package or from outside it. classifyResource
 * compares the URL with the app's "onlineHost" start parameter. Internal URLs are read through the
 * app's ResourceLoadPoint and decoded at once; online and base64 URLs go through the image proxy.
 */
package com.alibaba.triver.triver.map.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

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

    public static abstract class BitmapCallback {
        public abstract void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * The callback runs at once with null when app or url is missing, at once with the decoded
     * bitmap for internal URLs, and later from the proxy listener otherwise; if the proxy result
     * is not a BitmapDrawable the cast throws, the error is swallowed and the callback is not
     * called.
     */
    public static void loadImage2(App app, String url, @NonNull final BitmapCallback onBitmapLoaded) {
        if (app != null && url != null && !url.isEmpty()) {
            String host = BundleUtils.getString(app.getStartParams(), "onlineHost");
            ResourceType type = classifyResource(url, host);
            if (type != ResourceType.INTERNAL) {
                RVProxy.get(IImageProxy.class).loadImage(url, null, new IImageProxy.ImageListener() {
                    @Override
                    public void onImageFinish(Drawable drawable) {
                        try {
                            BitmapDrawable drawable1 = (BitmapDrawable) drawable;
                            Bitmap bitmap = drawable1.getBitmap();
                            onBitmapLoaded.onBitmapLoaded(bitmap);
                        } catch (Throwable ignore) {

                        }
                    }
                });

            } else {
                onBitmapLoaded.onBitmapLoaded(loadBitmap(app, url));
            }
            return;
        }

        onBitmapLoaded.onBitmapLoaded(null);
    }

    /**
     * Returns null for a missing app or an empty url; a url not starting with the host is first
     * joined onto the host with FileUtils.combinePath, so a relative path resolves inside the
     * app's package.
     */
    public static Bitmap loadBitmap(App app, String url) {
        if (app == null || url == null || url.isEmpty()) {
            return null;
        }

        String host = BundleUtils.getString(app.getStartParams(), "onlineHost");
        if (!url.startsWith(host)) {
            url = FileUtils.combinePath(host, url);
        }
        ResourceLoadPoint as = ExtensionPoint.as(ResourceLoadPoint.class).node(app).create();
        byte[] data = as.load(ResourceLoadContext.newBuilder().originUrl(url).build()).getBytes();
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * The host prefix is checked first, so an http or https URL under the app's own host counts as
     * INTERNAL; other http or https URLs are ONLINE, base64 data URLs are BASE64, and everything
     * else, such as a relative path, falls back to INTERNAL.
     */
    public static ResourceType classifyResource(@NonNull String url, String curHost) {
        if (url.startsWith(curHost)) {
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

    public enum ResourceType {
        ONLINE, BASE64, INTERNAL
    }

}
