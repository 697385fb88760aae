/*
 * Dialog click handler that denies: it stores false under its key in the map it was given, then
 * passes false to the callback, so the map holds the decision first.
 */
package com.uc.webkit.impl;

import android.content.DialogInterface;
import android.webkit.ValueCallback;

import java.util.HashMap;

final class DenyClickListener implements DialogInterface.OnClickListener {
    final WebContentsHost owner;
    final HashMap map;
    final String key;
    final ValueCallback callback;

    DenyClickListener(WebContentsHost host, HashMap map, String key, ValueCallback cb) {
        this.owner = host;
        this.map = map;
        this.key = key;
        this.callback = cb;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The button index is ignored, so any button this listener is attached to denies.
        map.put(key, false);
        this.callback.onReceiveValue(false);
    }
}
