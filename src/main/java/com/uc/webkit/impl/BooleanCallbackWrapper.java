/*
 * Filters a boolean result before it reaches the wrapped callback. A false result while bit value
 * 2 is set in flags goes to WebContentsHost.deliverResult instead. For example, flags 3 with false
 * takes that path, while flags 1 with false, or any true, passes straight through.
 */
package com.uc.webkit.impl;

import android.webkit.ValueCallback;

final class BooleanCallbackWrapper implements ValueCallback {
    final WebContentsHost owner;
    final int flags;
    final ValueCallback callback;

    BooleanCallbackWrapper(WebContentsHost host, int f, ValueCallback callback) {
        this.owner = host;
        this.flags = f;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        Boolean bool = (Boolean) obj;
        if (!bool && (flags & 2) != 0) {
            WebContentsHost.deliverResult(owner, this.callback);
        } else {
            this.callback.onReceiveValue(bool);
        }
    }
}
