/*
 * Receives the surface events that ContentSurfaceView forwards from its SurfaceHolder callback.
 */
package org.chromium.content.browser;

import android.view.Surface;

public interface SurfaceStateListener {
    void surfaceChanged(Surface surface, int format, int width, int height);

    void onSurfaceReady();

    void surfaceDestroyed(Surface surface);
}
