/*
 * Manages one process-wide SurfaceView for game rendering, attached to at most one container at a
 * time on behalf of an owner object. attachRenderView creates the view lazily with a holder
 * callback, inserts it behind the other children of a FrameLayout or AbsoluteLayout, and records
 * the container and owner. detachRenderView removes it only for that same pair. Visibility updates
 * for the pair swap the view's background and are reported to native code. The setDrawEnabled flag
 * is copied into the view when it is created and gates visibility updates.
 */
package org.chromium.content.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Region;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import org.chromium.base.Log;
import org.chromium.base.TraceEvent;
import org.chromium.base.annotations.JNINamespace;

@JNINamespace("content::uc")
public class GameRenderManager
{
    @SuppressLint("StaticFieldLeak")
    private static ViewGroup container;
    /**
     * Owner the view is attached for; detach and visibility updates act only when both the
     * container and this owner match.
     */
    private static Object attachedOwner;
    private static GameRenderView renderView;
    private static boolean drawEnabled = true;
    private static SurfaceHolder.Callback surfaceCallback;
    private static String logTag = "GameRenderManager";


    /**
     * While drawing is false, dispatchDraw draws no children and gatherTransparentRegion works on
     * a private scratch region, leaving the caller's region unchanged.
     */
    final static class GameRenderView extends SurfaceView
    {
        boolean drawing = true;
        private Region transparentRegion = new Region();

        public GameRenderView(Context c)
        {
            super(c);
        }

        @Override
        protected final void dispatchDraw(Canvas canvas)
        {
            TraceEvent.begin("GameRenderView::dispatchDraw");
            if (!drawing)  return;
            super.dispatchDraw(canvas);
            TraceEvent.end("GameRenderView::dispatchDraw");
        }

        @Override
        public final boolean gatherTransparentRegion(Region region) {
            if (!drawing) return super.gatherTransparentRegion(transparentRegion);
            return super.gatherTransparentRegion(region);
        }
    }

    static void onSurfaceCreated()
    {
        nativeSurfaceCreated();
    }

    static void onSurfaceDestroyed()
    {
        nativeSurfaceDestroyed();
    }

    public static void detachRenderView(ViewGroup v, Object target)
    {
        assert v != null;
        assert target != null;

        // A mismatched container or owner is ignored, so a stale owner cannot remove a view that
        // another owner now holds.
        if (v == container && attachedOwner == target)
        {
            container.removeView(renderView);
            container = null;
            attachedOwner = null;
        }
    }

    public static boolean attachRenderView(ViewGroup v, Object target)
    {
        assert v != null;
        assert target != null;

        // While the view is attached, a second attach to the same container only takes over
        // ownership; a different container is refused with false.
        if (container != null)
        {
            boolean result = container == v;
            if (result)
            {
                attachedOwner = target;
                updateVisibility(v, target, View.VISIBLE);
            }
            else
                Log.w(logTag, "GameRenderView already append to other container " + container + ", cannot append to " + v + "!");
            return result;
        }

        Context context = v.getContext();
        if (renderView == null)
        {
            renderView = new GameRenderView(context);

            renderView.setZOrderMediaOverlay(true);
            renderView.setBackgroundColor(Color.WHITE);
            renderView.setBackgroundResource(0);
            renderView.drawing = drawEnabled;

            surfaceCallback = new GameRenderSurfaceCallback();
            renderView.getHolder().addCallback(surfaceCallback);
        }

        // Index 0 places the view behind the container's other children; any other layout type
        // throws IllegalArgumentException.
        if (v instanceof FrameLayout)
            v.addView(renderView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        else if (v instanceof AbsoluteLayout)
            v.addView(renderView, 0, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0));
        else
            throw new IllegalArgumentException("Game container need to be FrameLayout or AbsoluteLayout.");

        container = v;
        attachedOwner = target;
        updateVisibility(v, target, View.VISIBLE);

        return true;
    }

    public static void updateVisibility(ViewGroup v, Object target, int visibility)
    {
        if (container != null && container == v && attachedOwner == target)
        {
            // With drawing disabled, visibility changes neither touch the background nor reach
            // native code.
            if (!drawEnabled)
                return;

            boolean visible = visibility == View.VISIBLE;
            if (visible)
                renderView.setBackgroundResource(0);
            else
                renderView.setBackgroundColor(Color.WHITE);
            nativeOnVisibilityChanged(visible);
        }
    }

    public static void setDrawEnabled(boolean enabled)
    {
        drawEnabled = enabled;
    }

    //Native methods
    private static native void nativeSurfaceCreated();
    private static native void nativeReattachGameSurface();
    private static native void nativeSurfaceDestroyed();
    static native void nativeSurfaceChanged(int format, int width, int height, Surface surface);
    private static native void nativeSetOverlayVideoMode(boolean useOverlayMode);
    private static native void nativeOnVisibilityChanged(boolean visible);
}
