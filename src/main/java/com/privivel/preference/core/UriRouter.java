package com.privivel.preference.core;

import android.content.UriMatcher;
import android.net.Uri;

/**
 * Maps uris under one authority to a single-entry path or a list path.
 */
class UriRouter {

    private static final String SINGLE_PATH = "single/";
    private static final String LIST_PATH = "list/";

    private static final int SINGLE = 0x1;
    private static final int LIST = 0x2;

    private UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    public void init(String authority) {
        matcher.addURI(authority, SINGLE_PATH, SINGLE);
        matcher.addURI(authority, LIST_PATH, LIST);

        // The parsed uris are discarded; these calls have no effect on the matcher.
        Uri.parse("content://" + authority + "/" + SINGLE_PATH);
        Uri.parse("content://" + authority + "/" + LIST_PATH);
    }

    public UriMatcher getMatcher() {
        return matcher;
    }
}
