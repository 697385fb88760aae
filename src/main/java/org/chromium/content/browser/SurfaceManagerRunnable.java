/*
 * Main-thread task that invalidates, by embed id read at run time, the surface of the
 * EmbedSurfaceCallback that posted it.
 */
package org.chromium.content.browser;

final class SurfaceManagerRunnable implements Runnable {
    final EmbedSurfaceCallback owner;

    SurfaceManagerRunnable(EmbedSurfaceCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        EmbedSurfaceManager.invalidateSurface(this.owner.surface.embedId);
    }
}
