/*
 * Keeps a main-thread registry of embedded surfaces keyed by embed id. Each entry pairs a native
 * peer and a Surface built over a native SurfaceTexture with an EmbedFrameLayout slot that holds
 * the embedded child view. createSurface registers an entry, invalidateSurface and updateSurface
 * advance and then settle a pending/completed sequence pair, resizeSurface and drawSurface push
 * size and content, and releaseSurface tears the entry down. When the build flags enable it, the
 * slot is shown in a Presentation on a VirtualDisplay that renders into the Surface. Otherwise
 * drawSurface draws the slot onto the Surface itself, or renders the host view into an ARGB_8888
 * bitmap handed to native code. Public entries assert the main looper, because the static HashMap
 * and counter are not synchronized.
 */
package org.chromium.content.browser;

import android.annotation.SuppressLint;
import android.app.Presentation;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.os.Looper;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import java.util.HashMap;

import org.chromium.base.Log;
import org.chromium.base.TraceEvent;
import org.chromium.base.UCBuild;
import org.chromium.base.annotations.JNINamespace;

/**
 * 控件嵌入 Surface 限制核心，包含 Surface 创建、垂直同步、绘制和 Surface 回收控制。<br>
 */
@JNINamespace("content::uc")
public class EmbedSurfaceManager {
    private static final String TAG = "EmbedSurfaceManager";
    /**
     * Gates verbose logging only; the failure and success logs elsewhere are written regardless of
     * this flag.
     */
    private static final boolean logEnabled = UCBuild.ENABLE_EMBED_VIEW_LOG;
    /**
     * Process-wide 1x1 virtual display and its presentation, created lazily by the first
     * createVirtualDisplayAndPresentation call that passes its checks; they are kept apart from
     * the per-surface displays.
     */
    private static VirtualDisplay virtualDisplay;
    private static Presentation presentation;
    /**
     * Incremented before it is returned, so the first id is 1 and 0 stays free as the invalid id
     * that isValidId rejects.
     */
    private static long idCounter;

    /**
     * Registry of live surfaces by embed id; an entry is added only after createSurface fully
     * succeeds and is removed first in releaseSurface.
     */
    private static HashMap<Integer, EmbedSurface> surfaces = new HashMap<Integer, EmbedSurface>();

    /**
     * Hooks an embedder registers to follow the Surface's life: its creation with a completion
     * callback, its size changes, and a notice sent before the Surface is released.
     */
    public static interface EmbedSurfaceCallback {
        boolean confirmSurfaceRelease(Surface surface);

        void onSurfaceCreated(Surface surface, int width, int height, ValueCallback<Integer> callback);

        void onSurfaceChanged(Surface surface, int width, int height);
    }

    public static boolean isValidId(int id) {
        return id != 0;
    }

    public static long nextSurfaceId() {
        assert Looper.getMainLooper() == Looper.myLooper();
        return ++idCounter;
    }

    /**
     * For an unknown id the lookup yields null, and needsVirtualDisplay then answers from the
     * build flags alone, so this can be true for an id with no entry.
     */
    public static boolean usesVirtualDisplay(int id) {
        EmbedSurface surface = surfaces.get(id);
        return needsVirtualDisplay(surface);
    }

    /**
     * Teardown runs in a fixed order: the entry leaves the map first so later lookups miss it, the
     * presentation and display go before the Surface they render into, and a queued update task is
     * cancelled while slot is still set. Native code then drops the surface, the listener is told,
     * the Surface is released, and the native peer is destroyed last. An unknown id is a no-op.
     */
    @SuppressLint("NewApi")
    public static void releaseSurface(int id) {
        assert (id != 0);
        assert Looper.getMainLooper() == Looper.myLooper();

        EmbedSurface surface = surfaces.get(id);
        if (surface == null)
            return;

        {
            TraceEvent.begin("EmbedSurface::ReleaseEmbedSurface");
            if (logEnabled) Log.i(TAG, "ReleaseEmbedSurface id=" + surface.embedId);

            surfaces.remove(id);

            // destroy virtual display first
            releaseVirtualResources(surface);

            // remove pending tasks
            if (surface.pendingTask != null) {
                // This must run before slot is cleared below, because removeCallbacks has to go
                // through the view the task was posted to.
                surface.slot.removeCallbacks(surface.pendingTask);
                surface.pendingTask = null;
            }

            surface.slot = null;
            surface.view = null;

            // destroy Surface
            nativeReleaseEmbedSurface(surface.embedId);
            if (surface.listener != null)
                surface.listener.confirmSurfaceRelease(surface.surface);
            // The Surface is released only under the same isManagerAvailable condition under which
            // createSurface builds it; the null check covers entries whose Surface was never made.
            if (EmbedSurface.isManagerAvailable() && surface.surface != null)
                surface.surface.release();
            surface.surface = null;

            surface.nativeDestroy(surface.nativePeer);
            // The handle is zeroed after destruction so this object no longer carries the freed
            // native pointer.
            surface.nativePeer = 0;

            TraceEvent.end("EmbedSurface::ReleaseEmbedSurface");
        }
    }

    public static void releaseVirtualResourcesById(int id) {
        assert (id != 0);
        assert Looper.getMainLooper() == Looper.myLooper();

        // usesVirtualDisplay can be true for an unknown id, so the null check below is still
        // required.
        if (!usesVirtualDisplay(id)) return;
        EmbedSurface surface = surfaces.get(id);
        if (surface == null)
            return;
        releaseVirtualResources(surface);
    }

    /**
     * Rebuilds the display for a surface whose virtual resources were dropped by
     * releaseVirtualResourcesById. createVirtualDisplayAndPresentation itself skips surfaces that
     * are not ready, already have a display, or have zero size.
     */
    public static void createVirtualDisplayById(int id) {
        assert (id != 0);
        assert Looper.getMainLooper() == Looper.myLooper();

        if (!usesVirtualDisplay(id)) return;
        EmbedSurface surface = surfaces.get(id);
        if (surface == null)
            return;
        createVirtualDisplayAndPresentation(surface);
    }

    /**
     * Marks new content as pending. drawSurface and updateSurface compare pendingSeq with
     * completedSeq to decide whether work remains; for example, pending 5 against completed 4
     * means one update is owed.
     */
    public static void invalidateSurface(int id) {
        assert (id != 0);
        assert Looper.getMainLooper() == Looper.myLooper();

        EmbedSurface surface = surfaces.get(id);
        if (surface == null)
            return;

        {
            TraceEvent.begin("EmbedSurface::InvalidateEmbedSurface");
            // Logs only while drawCount is below 10, which limits this output to the early draws.
            if (surface.drawCount < 10 && logEnabled)
                Log.i(TAG, "EmbedSurface::InvalidateEmbedSurface, drawCount=" + surface.drawCount
                        + ", surfaceInvalidateCount:" + surface.pendingSeq + ", surfaceFrameCount:" + surface.completedSeq);
            surface.pendingSeq++;
            // Requests a redraw of the host view stored at creation, not of the slot.
            surface.view.invalidate();

            TraceEvent.end("EmbedSurface::InvalidateEmbedSurface");
        }
    }

    /**
     * Returns the EmbedFrameLayout that holds the embedded child, or null for an unknown id.
     */
    public static FrameLayout getContainer(int id) {
        assert (id != 0);
        assert Looper.getMainLooper() == Looper.myLooper();

        EmbedSurface surface = surfaces.get(id);
        return surface != null ? surface.slot : null;
    }

    /**
     * Creates and registers a surface for embedId, or reuses the one already registered; in both
     * cases child is added to the slot and fills it. For a new entry the native peer is created
     * first, then, when the manager is available, a Surface over a native SurfaceTexture. If
     * either step fails, nothing is registered and false is returned. disableAutoUpdate sets
     * destroyed and clears surfaceReady, which turns off the virtual display path for this
     * surface.
     */
    public static boolean createSurface(long nativeHandle, int embedId, int width, int height,
            View child, View host, boolean disableAutoUpdate, EmbedSurfaceCallback callback) {
        assert (embedId != 0);
        assert (nativeHandle != 0);
        assert Looper.getMainLooper() == Looper.myLooper();

        EmbedSurface surface = surfaces.get(embedId);
        // An existing entry counts as success, so a repeated call for the same id only adds
        // another child.
        boolean result = surface != null ? true : false;
        if (surface == null) {
            {
                TraceEvent.begin("EmbedSurface::CreateEmbedSurface");
                if (logEnabled) Log.i(TAG, "CreateEmbedSurface id=" + embedId + ", size:" + width + "x" + height + ", gpu mode: ");

                long nativePeer = nativeCreateEmbedSurface(nativeHandle, embedId);
                if (nativePeer != 0) {
                    surface = new EmbedSurface(nativePeer, callback);
                    surface.nativeHandle = nativeHandle;
                    surface.embedId = embedId;
                    surface.destroyed = disableAutoUpdate;
                    surface.surfaceReady = disableAutoUpdate ? false : true;
                    // destroyed was set just above, so autoUpdate is true exactly when
                    // disableAutoUpdate is false and both virtual display build flags are on.
                    surface.autoUpdate = needsVirtualDisplay(surface);

                    result = true;

                    if (EmbedSurface.isManagerAvailable()) {
                        SurfaceTexture st = nativeCreateSurfaceTexture(embedId);
                        result = st != null;
                        if (result) {
                            surface.surface = new Surface(st);
                            if (surface.listener != null)
                                surface.listener.onSurfaceCreated(surface.surface, surface.width, surface.height, surface.completionCallback);
                            // With autoUpdate, the SurfaceTexture reports new frames to the
                            // EmbedSurface object itself, which is registered as its listener.
                            if (surface.autoUpdate)
                                st.setOnFrameAvailableListener(surface);
                        } else {
                            Log.e(TAG, "EmbedSurface.initialize failed!");
                        }
                    }

                    if (result) {
                        // The slot must exist before the resize below, because
                        // createVirtualDisplayAndPresentation reads the slot's context when it
                        // builds the display.
                        surface.slot = new EmbedFrameLayout(host.getContext(), embedId);
                        surface.view = host;

                        resizeEmbedSurface(surface, width, height); // This will create the virtual display when needed
                        // Registration comes last, after the slot exists and the size has been
                        // applied.
                        surfaces.put(embedId, surface);
                    }
                }
                TraceEvent.end("EmbedSurface::CreateEmbedSurface");
            }
        }

        // This runs for both new and existing entries; a failed SurfaceTexture leaves slot null,
        // and in that case the child is not attached.
        if (surface != null && surface.slot != null)
            surface.slot.addView(child, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        if (result)
            Log.i(TAG, "CreateEmbedSurface succeeded, id=" + embedId);
        else
            Log.e(TAG, "CreateEmbedSurface failed, id=" + embedId);
        return result;
    }

    /**
     * A surface created with disableAutoUpdate, which sets destroyed, never uses a virtual
     * display; otherwise, including for null, the two build flags decide.
     */
    private static boolean needsVirtualDisplay(final EmbedSurface surface) {
        if (surface != null && surface.destroyed) return false;
        return UCBuild.ENABLE_EMBED_SURFACE_USE_VIRTUAL_DISPLAY && UCBuild.IS_HW_ACCELERATED;
    }

    public static boolean usesInProcessGpu() {
        return !UCBuild.IS_GPU_PROCESS_MODE;
    }

    @SuppressLint("NewApi")
    private static void releaseVirtualResources(final EmbedSurface surface) {
        try {
            if (surface.virtualDisplay != null) {
                surface.presentation.dismiss();
                surface.presentation = null;
                if (UCBuild.ANDROID_L_OR_ABOVE)
                    surface.virtualDisplay.setSurface(null);
                surface.virtualDisplay.release();
                surface.virtualDisplay = null;
            }
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Gives a surface its own virtual display at the surface's width and height, rendering into
     * its Surface, and moves the slot into a presentation on that display so the slot's drawing
     * reaches the Surface. It returns early when virtual display use is off, the surface is not
     * ready, a display already exists, or either size is zero or negative.
     */
    @SuppressLint("NewApi")
    private static void createVirtualDisplayAndPresentation(final EmbedSurface surface) {
        // Not a virtual display Surface or not ready, ignore it
        if (!needsVirtualDisplay(surface)) return;
        if (!surface.isReady()) return;
        if (surface.virtualDisplay != null) return;

        final int width = surface.width;
        final int height = surface.height;
        final Context context = surface.slot.getContext();

        if (width <= 0 || height <= 0)
            return;

        TraceEvent.begin("EmbedSurface::CreateVirtualDisplayAndPresentation");

        // The first call also creates a 1x1 display over a detached SurfaceTexture, with its own
        // shown presentation, and keeps both in the static fields. A failure here is only logged,
        // and per-surface creation goes ahead.
        if (virtualDisplay == null) {
            try {
                SurfaceTexture st = new SurfaceTexture(0);
                st.detachFromGLContext();
                st.setDefaultBufferSize(1, 1);
                virtualDisplay = newVirtualDisplay(0, new Surface(st), 1, 1, context);
                presentation = new VirtualPresentation(context, virtualDisplay.getDisplay());
                presentation.show();
            } catch (Throwable e) {
                Log.e(TAG, "CreateFirstVirtualDisplay failed - " + e.toString());
            }
        }

        surface.virtualDisplay = newVirtualDisplay(surface.embedId, surface.surface, width, height, context);
        surface.presentation = new VirtualPresentation(context, surface.virtualDisplay.getDisplay());

        // Places the slot at the presentation's origin, so an offset left over from its old parent
        // does not shift it on the virtual display.
        surface.slot.setX(0.0f);
        surface.slot.setY(0.0f);

        // remove from ViewGroup before show in Presentation
        ViewParent parent = surface.slot.getParent();
        // A view can have only one parent, and setContentView throws if the slot is still attached
        // elsewhere.
        if (parent instanceof ViewGroup)
            ((ViewGroup) parent).removeView(surface.slot);
        surface.presentation.setContentView(surface.slot);

        // A BadTokenException from show is logged, not propagated, and the display and
        // presentation stay assigned.
        try {
            surface.presentation.show();
        } catch (WindowManager.BadTokenException e) {
            Log.e(TAG, "Presentation show failed, activity may not running - " + e.toString());
        }

        TraceEvent.end("EmbedSurface::CreateVirtualDisplayAndPresentation");
    }

    private static native void nativeSetEmbedSurfaceSize(int embedId, int width, int height);
    private static native long nativeCreateEmbedSurface(long nativeHandle, int embedId);
    private static native void nativeReleaseEmbedSurface(int embedId);
    private static native boolean nativeIsEmbedSurfaceConsumeLastUpdate(int id);
    private static native void nativeUpdateEmbedSurface(int id);
    private static native void nativeUpdateEmbedSurfaceBitmap(int id, Bitmap bitmap);
    private static native SurfaceTexture nativeCreateSurfaceTexture(int id);

    @SuppressLint("NewApi")
    final static class VirtualPresentation extends Presentation {
        public VirtualPresentation(Context c, Display d) {
            super(c, d);

            // 0x8 == WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            getWindow().setFlags(0x8, 0x8);
            // 0x1000000 == WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            getWindow().setFlags(0x1000000, 0x1000000);
            // transparent background
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    /**
     * Slot container for an embedded child. Every invalidation inside it is routed to
     * invalidateSurface for its id, and it keeps a TextureView that has no Surface yet redrawing
     * through a countdown of posted invalidates.
     */
    final static class EmbedFrameLayout extends FrameLayout {
        private int surfaceId;
        /**
         * Countdown of extra postInvalidate calls. It is reset to 20 whenever the TextureView
         * found has no Surface, and decremented once per invalidation pass.
         */
        private int postInvalidateCount = 0;
        boolean suppressInvalidate;

        public EmbedFrameLayout(Context context, int surfaceId) {
            super(context);
            this.surfaceId = surfaceId;
        }

        @Override
        protected final void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
        }

        /**
         * Invalidates the embed surface and keeps a nested TextureView redrawing
         * until its Surface becomes available.
         */
        @Override
        public final ViewParent invalidateChildInParent(int[] location, Rect dirty) {
            // Each child invalidation bumps the surface's pending sequence, so the next
            // drawSurface has work to do.
            invalidateSurface(surfaceId);

            TextureView textureView = findTextureView(this);
            if (textureView != null) {
                if (!textureView.isAvailable()) {
                    if (logEnabled) Log.i(TAG, "EmbedSurface::InvalidateChildInParent, target " + textureView + " has no Surface");
                    // the desired number of draw times
                    postInvalidateCount = 20;
                    // Besides the countdown, a delayed invalidate one second later retries in case
                    // no further invalidations arrive.
                    textureView.postInvalidateDelayed(1000);
                }

                // For example, after a miss the count is 20; each pass posts one invalidate and
                // decrements it, so at most 20 follow-up redraws run unless another miss resets
                // the count.
                if (postInvalidateCount > 0) {
                    if (logEnabled) Log.i(TAG, "EmbedSurface::InvalidateChildInParent, target " + textureView + " postInvalidate:" + postInvalidateCount);
                    textureView.postInvalidate();
                    postInvalidateCount--;
                }
            }
            return super.invalidateChildInParent(location, dirty);
        }

        // The child view somewhere in the view hierarchy want to be invalidated.
        @Override
        public final void onDescendantInvalidated(View child, View target) {
            // Same handling as invalidateChildInParent, except that only a target which is itself
            // a TextureView is checked and no delayed retry is posted.
            invalidateSurface(surfaceId);

            if (target instanceof TextureView) {
                TextureView textureView = (TextureView) target;
                if (!textureView.isAvailable()) {
                    if (logEnabled) Log.i(TAG, "EmbedSurface::OnDescendantInvalidated, target " + target + " has no Surface");
                    // the desired number of draw times
                    postInvalidateCount = 20;
                }

                if (postInvalidateCount > 0) {
                    textureView.postInvalidate();
                    postInvalidateCount--;
                }
            }
            super.onDescendantInvalidated(child, target);
        }
        /**
         * Depth-first search that returns the first TextureView in child order, or null if the
         * subtree has none; the group passed in is not tested itself.
         */
        private static TextureView findTextureView(ViewGroup p) {
            for (int i = 0, count = p.getChildCount(); i < count; i++) {
                View child = p.getChildAt(i);

                if (child instanceof TextureView)
                    return (TextureView) child;
                else if (child instanceof ViewGroup) {
                    TextureView view = findTextureView((ViewGroup) child);
                    if (view != null)
                        return view;
                }
            }
            return null;
        }

        /**
         * Accepts a TextureView, or any group containing one, and schedules a single redraw of it
         * 200 ms later; other views are ignored.
         */
        public static void ensureTextureViewWillDraw(View v) {
            TextureView textureView = null;
            if (v instanceof ViewGroup)
                textureView = findTextureView((ViewGroup) v);
            else if (v instanceof TextureView)
                textureView = (TextureView) v;

            if (textureView != null) {
                if (logEnabled) Log.i(TAG, "EmbedSurface::EnsureTextureViewWillDraw " + textureView);
                textureView.postInvalidateDelayed(200);
            }
        }
    }

    /**
     * Does nothing for an unknown id or for an entry without a slot. The id only gates the call,
     * and view is not checked against that slot.
     */
    public static void ensureTextureViewDraws(int id, View view) {
        assert (id != 0);
        assert Looper.getMainLooper() == Looper.myLooper();

        final EmbedSurface surface = surfaces.get(id);
        if (surface == null || surface.slot == null)
            return;
        EmbedFrameLayout.ensureTextureViewWillDraw(view);
    }

    /**
     * Unknown ids are ignored; an unchanged size is a no-op inside resizeEmbedSurface.
     */
    public static void resizeSurface(int id, int width, int height) {
        assert (id != 0);
        assert Looper.getMainLooper() == Looper.myLooper();

        final EmbedSurface surface = surfaces.get(id);
        if (surface == null)
            return;

        resizeEmbedSurface(surface, width, height);
    }

    /**
     * Main-thread draw hook with two modes. With enableUpdate, content must reach the Surface: on
     * the virtual display path it ensures the display exists and posts one updateSurface task;
     * otherwise it draws the slot straight onto the Surface and then calls updateSurface. Without
     * enableUpdate, the host view or a supplied bitmap becomes an ARGB_8888 bitmap that is handed
     * to native code and then recycled. Unknown or unready surfaces and zero-size views are
     * skipped.
     */
    public static void drawSurface(int id, View view, boolean enableUpdate, Bitmap bitmap) {
        assert (id != 0);
        assert Looper.getMainLooper() == Looper.myLooper();
        assert view != null;

        final EmbedSurface surface = surfaces.get(id);

        if (surface == null)
            return;
        if (!surface.isReady())
            return;

        // With enableUpdate, the call is skipped unless an invalidation is outstanding; for
        // example, pendingSeq 3 with completedSeq 3 returns here. Bitmap mode always proceeds.
        if (surface.pendingSeq <= surface.completedSeq && enableUpdate) {
            return;
        }

        TraceEvent.begin("EmbedSurface::DrawEmbedSurface");
        // Counted before the size check, so calls on zero-size views still count toward the
        // logging limit.
        surface.drawCount++;

        if (surface.drawCount < 10 && logEnabled)
            Log.i(TAG, "DrawEmbedSurface id=" + id + ", size:" + view.getWidth() + "x" + view.getHeight() + ", draw count:" + surface.drawCount);

        final int width = view.getWidth();
        final int height = view.getHeight();

        if (width > 0 && height > 0) {
            // update from Surface, we should update content to Surface
            if (enableUpdate) {
                if (needsVirtualDisplay(surface)) {
                    // no presentation, create it
                    createVirtualDisplayAndPresentation(surface);
                    // add a task if there is no task running at this moment
                    if (surface.pendingSeq > surface.completedSeq && surface.pendingTask == null) {
                        TraceEvent.begin("EmbedSurface::EnsureUpdateEmbedSurface");
                        if (surface.drawCount < 10 && logEnabled)
                            Log.i(TAG, "EmbedSurface::EnsureUpdateEmbedSurface, drawCount=" + surface.drawCount
                                    + ", surfaceInvalidateCount:" + surface.pendingSeq + ", surfaceFrameCount:" + surface.completedSeq);

                        // force an update in the next cycle
                        surface.pendingTask = () -> {
                            updateSurface(surface, true);
                        };
                        // Posted on the slot so that removeCallbacks on the same view can cancel
                        // it in updateSurface or releaseSurface. A non-null pendingTask keeps a
                        // second task from being queued.
                        surface.slot.post(surface.pendingTask);
                        TraceEvent.end("EmbedSurface::EnsureUpdateEmbedSurface");
                    }
                } else {
                    // Without a virtual display, the Surface is resized to the host view's size on
                    // every draw before anything is drawn into it.
                    resizeEmbedSurface(surface, width, height);
                    // On Android Q and above, drawing waits until native code reports that it
                    // consumed the last update; before Q it always draws.
                    boolean enableDraw = !UCBuild.ANDROID_Q_OR_ABOVE || nativeIsEmbedSurfaceConsumeLastUpdate(surface.embedId);
                    if (enableDraw) {
                        TraceEvent.begin("EmbedSurface::drawToSurface");

                        if (!surface.destroyed) {
                            Canvas canvas = null;
                            // lockHardwareCanvas gives a hardware-backed canvas from Android M on;
                            // older versions fall back to the software lockCanvas.
                            if (UCBuild.ANDROID_M_OR_ABOVE)
                                canvas = surface.surface.lockHardwareCanvas();
                            else
                                canvas = surface.surface.lockCanvas(null);

                            try {
                                if (logEnabled) Log.i(TAG, "EmbedSurface::DrawToSurface, canvas:" + canvas.getWidth() + "x" + canvas.getHeight() + ", view:" + view.getWidth() + "x" + view.getHeight());

                                // Clear before draw
                                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                                // suppressInvalidate is lowered only around the slot's draw and
                                // raised again in finally, so it is true afterwards even if
                                // drawing throws.
                                surface.slot.suppressInvalidate = false;
                                surface.slot.draw(canvas);
                            } finally {
                                surface.slot.suppressInvalidate = true;
                                TraceEvent.begin("EmbedSurface::UnlockCanvasAndPost");
                                // Unlocking in finally posts the buffer on every path, so the
                                // Surface is not left locked after a failure.
                                surface.surface.unlockCanvasAndPost(canvas);

                                TraceEvent.end("EmbedSurface::UnlockCanvasAndPost");
                            }
                            TraceEvent.end("EmbedSurface::drawToSurface");
                        }

                        // Not reached when drawing is deferred, so a deferred sequence stays
                        // pending for the requested redraw.
                        updateSurface(surface, false);
                    } else {
                        // When drawing is deferred, an invalidate on the next animation frame
                        // retries, and pendingSeq stays ahead of completedSeq.
                        surface.slot.postInvalidateOnAnimation();
                    }
                }
            } else if (!surface.destroyed) {
                // Draw from View
                if (bitmap != null) { // bitmap must be TYPE::ARGB_8888
                    // A supplied bitmap is taken only when it matches the view size and is
                    // ARGB_8888; otherwise surface.bitmap is left as it is. An accepted bitmap is
                    // recycled after upload below, so the caller must not reuse it.
                    if (bitmap.getWidth() == view.getWidth() && bitmap.getHeight() == view.getHeight()
                            && bitmap.getConfig() == Bitmap.Config.ARGB_8888)
                        surface.bitmap = bitmap;
                } else {
                    // A held bitmap is reused only at the same size. createBitmap returns null on
                    // failure, and then nothing is drawn or uploaded.
                    if (surface.bitmap == null
                            || surface.bitmap.getWidth() != view.getWidth()
                            || surface.bitmap.getHeight() != view.getHeight()) {
                        surface.bitmap = createBitmap(view.getWidth(),
                                view.getHeight(), Bitmap.Config.ARGB_8888);
                    }

                    if (surface.bitmap != null) {
                        Canvas c = new Canvas(surface.bitmap);
                        // Make background transparent first
                        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        view.draw(c);
                    }
                }
            }
            // After native code takes the pixels, the bitmap is recycled and cleared, so each
            // bitmap-mode draw starts without one.
            if (!enableUpdate && surface.bitmap != null) {
                nativeUpdateEmbedSurfaceBitmap(id, surface.bitmap);
                surface.bitmap.recycle();
                surface.bitmap = null;
            }
        }

        TraceEvent.end("EmbedSurface::DrawEmbedSurface");
    }

    /**
     * Settles outstanding work: when pendingSeq is ahead, native code is told to update,
     * completedSeq catches up, and any queued task is cancelled. Without a Surface or slot the
     * sequences stay apart. forceInvalidate, which the posted task passes, also invalidates the
     * host view.
     */
    static void updateSurface(EmbedSurface surface, boolean forceInvalidate) {
        TraceEvent.begin("EmbedSurface::UpdateEmbedSurface");
        if (surface.pendingSeq > surface.completedSeq) {
            if (surface.drawCount < 10 && logEnabled)
                Log.i(TAG, "EmbedSurface::UpdateEmbedSurface, drawCount=" + surface.drawCount
                        + ", surfaceInvalidateCount:" + surface.pendingSeq + ", surfaceFrameCount:" + surface.completedSeq);
            if (surface.surface != null && surface.slot != null) {
                nativeUpdateEmbedSurface(surface.embedId);
                // For example, pending 7 and completed 4 becomes 7 and 7, so several invalidations
                // fold into one native update.
                surface.completedSeq = surface.pendingSeq;
                if (surface.pendingTask != null) {
                    surface.slot.removeCallbacks(surface.pendingTask);
                    surface.pendingTask = null;
                }
            }

            if (surface.view != null && forceInvalidate) {
                surface.view.invalidate();
            }
        }
        TraceEvent.end("EmbedSurface::UpdateEmbedSurface");
    }

    /**
     * Applies a new size only when it differs from the current one. Native code learns it first,
     * then the fields follow, a virtual display surface gets its display and presentation rebuilt
     * at the new size, and the listener hears of the change if a Surface exists. Equal sizes do
     * nothing.
     */
    @SuppressLint("NewApi")
    private static void resizeEmbedSurface(EmbedSurface surface, int width, int height) {
        if (width != surface.width || height != surface.height) {
            TraceEvent.begin("EmbedSurface::ResizeEmbedSurface");
            if (logEnabled) Log.i(TAG, "ResizeEmbedSurface id=" + surface.embedId + ", size:" + surface.width + "x" + surface.height + " -> " + width + "x" + height);

            nativeSetEmbedSurfaceSize(surface.embedId, width, height);
            surface.width = width;
            surface.height = height;

            // Always recreate virtual display if needed
            if (needsVirtualDisplay(surface)) {
                Context context = surface.slot.getContext();

                // The release must come before creation, because
                // createVirtualDisplayAndPresentation returns early while a display is still set.
                releaseVirtualResources(surface);
                createVirtualDisplayAndPresentation(surface);
            }

            if (surface.listener != null && surface.surface != null)
                surface.listener.onSurfaceChanged(surface.surface, surface.width, surface.height);

            TraceEvent.end("EmbedSurface::ResizeEmbedSurface");
        }
    }

    @SuppressLint("NewApi")
    private static VirtualDisplay newVirtualDisplay(int id, Surface surface, int width, int height, Context context) {
        return ((DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE))
                .createVirtualDisplay("ES-" + id,
                                        width,
                                        height,
                                        context.getResources().getDisplayMetrics().densityDpi,
                                        surface,
                                        DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION);
    }


    /**
     * Returns null on failure.
     */
    private static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        // The timing is only used for the log. Out-of-memory and any other throwable both lead to
        // null, and the trace is closed in finally on every path.
        TraceEvent.begin("EmbedSurface::CreateBitmap");
        try {
            long start = System.nanoTime();
            Bitmap bitmap = Bitmap.createBitmap(width, height, config);
            long end = System.nanoTime();
            if (logEnabled) Log.i(TAG, "CreateBitmap, Time:" + ((end - start) / 1000000.0) + "ms, Size:" + width + "x" + height);
            return bitmap;
        } catch (OutOfMemoryError e) {
            // Do nothing. It's okay to return null after failing to allocate bitmap.
            Log.w(TAG, "Error allocating bitmap");
        } catch (Throwable e) {
            // Do nothing. It's okay to return null after failing to allocate bitmap.
            Log.e(TAG, "Error allocating bitmap " + e.toString());
        } finally {
            TraceEvent.end("EmbedSurface::CreateBitmap");
        }
        return null;
    }

}
