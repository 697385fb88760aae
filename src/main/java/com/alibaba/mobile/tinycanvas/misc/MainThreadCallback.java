/*
 * Wraps a caller's image-load callback so that the plugin's result is delivered through the
 * loader's handler, not on whichever thread the plugin completes on.
 */
package com.alibaba.mobile.tinycanvas.misc;

import com.alibaba.mobile.tinycanvas.plugin.TinyImageLoadResult;
import com.alibaba.mobile.tinycanvas.plugin.TinyImagePlugin;

class MainThreadCallback implements TinyImagePlugin.ImageLoadCallback {
    final TinyImageLoader loader;
    final String url;
    final TinyImagePlugin.ImageLoadCallback callback;

    MainThreadCallback(TinyImageLoader loader, String url, TinyImagePlugin.ImageLoadCallback callback) {
        this.loader = loader;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onLoadComplete(TinyImageLoadResult result) {
        // Runs inline when already on the handler's looper and otherwise posts; the runnable also
        // traces failures under url before forwarding.
        loader.runOnMainThread(new DispatchRunnable(this, result));
    }
}
