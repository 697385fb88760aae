package org.chromium.content.browser;

import android.app.Presentation;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.display.VirtualDisplay;
import android.view.Surface;
import android.view.View;
import android.webkit.ValueCallback;

import org.chromium.base.Log;
import org.chromium.base.TraceEvent;
import org.chromium.base.UCBuild;
import org.chromium.base.annotations.CalledByNative;
import org.chromium.base.annotations.JNINamespace;

/**
 * Java peer of a native embed surface; forwards frame and surface events.
 */
@JNINamespace("content::uc")
public class EmbedSurface implements SurfaceTexture.OnFrameAvailableListener {

    private static final String TAG = "EmbedSurface";
    /** whether embed view logging is enabled. */
    private static final boolean logEnabled = UCBuild.ENABLE_EMBED_VIEW_LOG;

    /** pointer of native side peer object. */
    public long nativePeer;

    /** handle of the native manager that created the surface. */
    public long nativeHandle;

    /** id passed to {@link EmbedSurfaceManager} when the surface is set. */
    public int embedId;

    public long timestamp;

    public EmbedSurfaceManager.EmbedFrameLayout slot;

    /** android virtual display. */
    public VirtualDisplay virtualDisplay;

    public Surface surface;

    /** view invalidated when a redraw is needed. */
    public View view;

    public Presentation presentation;

    /** set when a new frame has arrived. */
    public boolean frameReady;

    public Bitmap bitmap;

    /**
     * true, if the surface should be updated directly when a new frame arrives;
     * otherwise, the view is invalidated instead.
     */
    public boolean autoUpdate;

    public int width, height;

    /** count of the draw. */
    public long drawCount;

    /** seq of posted draw requests. */
    public long pendingSeq;

    /** seq of completed draw requests. */
    public long completedSeq;

    /** native side peer has been destroyed. */
    public boolean destroyed = false;

    /** set once the {@link #surface} is ready for use; see {@link #isReady()}. */
    boolean surfaceReady = false;

    public EmbedSurfaceManager.EmbedSurfaceCallback listener = null;

    public Runnable pendingTask;

    public EmbedSurface(long nativePeer, EmbedSurfaceManager.EmbedSurfaceCallback listener) {
        this.nativePeer = nativePeer;
        this.listener = listener;
        nativeSetJavaPeers(nativePeer, this);
    }

    /** Cause view to call {@link View#onDraw(android.graphics.Canvas)}. */
    private void invalidateView() {
        if (view != null)
            view.invalidate();
    }

    /** Called when a new frame has arrived. */
    @CalledByNative
    private void frameAvailable() {
        TraceEvent.begin("EmbedSurface::frameAvailable");
        if (logEnabled) {
            Log.i(TAG, "EmbedSurface::frameAvailable, drawCount=" + drawCount);
        }
        frameReady = true;
        if (autoUpdate) {
            EmbedSurfaceManager.updateSurface(this, true);
        } else {
            invalidateView();
        }
        TraceEvent.end("EmbedSurface::frameAvailable");
    }

    /** Called on context lost, remove the surface. */
    @CalledByNative
    private void onContextLost() {
        Log.rInfo(TAG, "EmbedSurface::onContextLost");
        if (listener != null)
            listener.confirmSurfaceRelease(surface);
        surface = null;
        invalidateView();
    }

    /** Called when setting the size has completed. */
    @CalledByNative
    private void onSetSizeCompleted() {
        if (logEnabled) {
            Log.i(TAG, "EmbedSurface::onSetSizeCompleted");
        }
        invalidateView();
    }

    @CalledByNative
    private void setSurface(Surface surface) {
        TraceEvent.begin("EmbedSurface::setSurface");
        if (logEnabled) {
            Log.i(TAG, "EmbedSurface::setSurface: " + surface);
        }
        this.surface = surface;
        EmbedSurfaceManager.createVirtualDisplayById(embedId);
        if (pendingSeq > completedSeq) {
            invalidateView();
        }
        if (listener != null) {
            listener.onSurfaceCreated(this.surface, width, height, completionCallback);
        }
        TraceEvent.end("EmbedSurface::setSurface");
    }

    /** callback handed to the listener when the surface is set. */
    public final ValueCallback<Integer> completionCallback = new EmbedSurfaceCallback(this);

    public final boolean isReady() {
        return surface != null && surfaceReady;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surface) {
        TraceEvent.begin("EmbedSurface::OnFrameAvailable");
        if (drawCount < 10 && logEnabled) {
            Log.i(TAG, "EmbedSurface::OnFrameAvailable, drawCount=" + drawCount);
        }
        EmbedSurfaceManager.updateSurface(this, true);
        TraceEvent.end("EmbedSurface::OnFrameAvailable");
    }

    static boolean isManagerAvailable() {
        return EmbedSurfaceManager.usesInProcessGpu();
    }

    private native void nativeSetJavaPeers(long nativePeer, EmbedSurface emptySurface);

    native void nativeDestroy(long nativePeer);
}
