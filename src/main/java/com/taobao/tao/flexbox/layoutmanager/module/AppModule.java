package com.taobao.tao.flexbox.layoutmanager.module;

import android.net.Uri;

import com.taobao.tao.flexbox.layoutmanager.util.MD5Utils;

/**
 * The app-level module of the engine: where a page's initial data is kept.
 */
public class AppModule {
    /**
     * The storage key of the initial data of the page at the url (its parameters left out).
     */
    public static String generateUrlKey(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String base = uri.getScheme() == null ? url : uri.buildUpon().clearQuery().fragment(null).build().toString();
        return "tnode_init_" + MD5Utils.md5(base);
    }
}
