// Stand-in for the engine's public content API: the delegate a surface view is handed; the Java side only keeps it.
package org.chromium.content_public.browser;

public interface SurfaceViewDelegate {
}
