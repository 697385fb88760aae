package com.taobao.share.copy;

import android.content.Context;

/**
 * Process-wide state of the share link watcher: the application context and the key that back-flow
 * requests are built with.
 */
public class ClipUrlWatcherControl {

    private static final ClipUrlWatcherControl INSTANCE = new ClipUrlWatcherControl();

    public Context i;
    public String j;

    public static ClipUrlWatcherControl q() {
        return INSTANCE;
    }

    public void b(Context context) {
        this.i = context == null ? null : context.getApplicationContext();
    }

    public void a(String key) {
        this.j = key;
    }
}
