package com.taobao.tixel.android.media;

import android.content.Context;
import android.net.Uri;

import com.taobao.tixel.media.DataLocator;

import java.io.File;

/**
 * A media file given by its path, or a content given by a uri with the context that opens it.
 * When both are given, the path is used.
 */
public class DefaultDataLocator implements DataLocator {

    public final String path;
    public final Context context;
    public final Uri uri;

    public DefaultDataLocator(String path) {
        this(path, null, null);
    }

    public DefaultDataLocator(File file) {
        this(file.getAbsolutePath(), null, null);
    }

    public DefaultDataLocator(Context context, Uri uri) {
        this(null, context, uri);
    }

    public DefaultDataLocator(String path, Context context, Uri uri) {
        this.path = path;
        this.context = context;
        this.uri = uri;
    }

    @Override
    public String toString() {
        return null != path ? path : String.valueOf(uri);
    }
}
