/*
 * ContentSurfaceView.clearBackgroundLater posts this, and resource id 0 removes the view's
 * background drawable.
 */
package org.chromium.content.browser;

final class ClearBackgroundRunnable implements Runnable {
    final ContentSurfaceView view;

    ClearBackgroundRunnable(ContentSurfaceView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.setBackgroundResource(0);
    }
}
