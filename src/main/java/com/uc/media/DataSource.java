package com.uc.media;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.util.Map;

/**
 * Where a player reads its media from: a Uri (with optional HTTP headers) or a file descriptor
 * with offset and length. url and cookie are the page's values, kept for reporting.
 */
public class DataSource {
    public String url;
    public String cookie;
    public Uri uri;
    public Map<String, String> headers;
    public ParcelFileDescriptor fileDescriptor;
    public long offset;
    public long length;

    /** A source can be opened when it names a Uri or carries a descriptor. */
    public boolean isValid() {
        return uri != null || fileDescriptor != null;
    }

    @Override
    public String toString() {
        if (uri != null) {
            return "DataSource{uri=" + uri + (headers == null ? "" : ", headers=" + headers.keySet()) + "}";
        }
        return "DataSource{fd=" + fileDescriptor + ", offset=" + offset + ", length=" + length + "}";
    }
}
