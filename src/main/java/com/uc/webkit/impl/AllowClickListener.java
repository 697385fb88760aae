/*
 * Dialog click handler that grants: it stores true under its key in the map it was given, then
 * passes true to the callback, so the map already holds the decision when the callback runs.
 */
package com.uc.webkit.impl;

import android.content.DialogInterface;
import android.webkit.ValueCallback;

import java.util.HashMap;

final class AllowClickListener implements DialogInterface.OnClickListener {
    final WebContentsHost owner;
    final HashMap map;
    final String key;
    final ValueCallback callback;

    AllowClickListener(WebContentsHost host, HashMap map, String key, ValueCallback cb) {
        this.owner = host;
        this.map = map;
        this.key = key;
        this.callback = cb;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The button index is ignored, so any button this listener is attached to grants.
        map.put(key, true);
        callback.onReceiveValue(true);
    }
}
