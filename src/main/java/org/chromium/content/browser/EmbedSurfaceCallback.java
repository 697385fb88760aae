/*
 * Reacts to a value callback, whose value is ignored, by flagging the wrapped EmbedSurface ready
 * and scheduling its invalidation.
 */
package org.chromium.content.browser;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

final class EmbedSurfaceCallback implements ValueCallback {
    final EmbedSurface surface;

    EmbedSurfaceCallback(EmbedSurface surface) {
        this.surface = surface;
    }

    @Override
    public final void onReceiveValue(Object value) {
        this.surface.surfaceReady = true;
        // The flag is set on the calling thread; the invalidation runs later on the main looper
        // through SurfaceManagerRunnable.
        Handler handler = new Handler(Looper.getMainLooper());
        SurfaceManagerRunnable runnable = new SurfaceManagerRunnable(this);
        handler.post(runnable);
    }
}
