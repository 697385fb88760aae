package com.taobao.windmill.api.basic.network;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Resolves the url of a request against the url of the page that makes it.
 */
public class URIUtil {
    public static final String REQUEST = "request";

    /**
     * A url with a scheme is kept; "//host/path" takes the page's scheme; "/path" the page's
     * scheme and host; any other relative path is resolved against the page's folder.
     */
    public static Uri rewrite(String pageUrl, String type, Uri uri) {
        if (uri == null || TextUtils.isEmpty(pageUrl) || !TextUtils.isEmpty(uri.getScheme())) {
            return uri;
        }
        Uri base = Uri.parse(pageUrl);
        String raw = uri.toString();
        if (raw.startsWith("//")) {
            return Uri.parse(base.getScheme() + ":" + raw);
        }
        Uri.Builder builder = base.buildUpon().encodedQuery(uri.getEncodedQuery()).encodedFragment(uri.getEncodedFragment());
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        if (!path.startsWith("/")) {
            String basePath = base.getEncodedPath() == null ? "/" : base.getEncodedPath();
            path = basePath.substring(0, basePath.lastIndexOf('/') + 1) + path;
        }
        return builder.encodedPath(path).build();
    }
}
