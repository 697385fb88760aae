/*
 * Finishes one plugin image load on the loader's handler thread. A failed result is first traced
 * through the loader under the request's URL, and then every result, failed or not, goes to the
 * wrapped callback.
 */
package com.alibaba.mobile.tinycanvas.misc;

import com.alibaba.mobile.tinycanvas.plugin.TinyImageLoadResult;

class DispatchRunnable implements Runnable {
    final MainThreadCallback mainThreadCallback;
    final TinyImageLoadResult result;

    DispatchRunnable(MainThreadCallback mainThreadCallback, TinyImageLoadResult result) {
        this.mainThreadCallback = mainThreadCallback;
        this.result = result;
    }

    @Override
    public void run() {
        if (!result.success) {
            mainThreadCallback.loader.trace(mainThreadCallback.url);
        }



        mainThreadCallback.callback.onLoadComplete(result);
    }
}
