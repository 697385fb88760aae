/*
 * Connects a Surface that is managed elsewhere to a GCanvasObject. Surface lifecycle calls are
 * passed through to the object, and the object's frame-updated notices are relayed to the callback
 * supplied with the most recent available surface. setCanvasObject must be called before any
 * surface call, since each of those dereferences canvasObject.
 */
package com.alibaba.mobile.tinycanvas.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.mobile.tinycanvas.util.TinyLogUtils;
import com.taobao.gcanvas.view.GCanvasListener;
import com.taobao.gcanvas.view.GCanvasObject;

public class ExternalSurfaceCanvasView extends View {

    private GCanvasObject canvasObject;

    private GCanvasListener canvasListener;

    /**
     * Set when a surface becomes available and cleared when it is destroyed, so frame updates that
     * arrive after destruction reach no one.
     */
    private ValueCallback<Integer> onFrameAvailableCallback;

    public ExternalSurfaceCanvasView(Context context) {
        this(context, null);
    }

    public ExternalSurfaceCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onViewInit();
    }

    private void notifyFrameUpdate() {
        if (onFrameAvailableCallback != null) {
            // Always reports the value 0.
            onFrameAvailableCallback.onReceiveValue(0);
        }
    }

    private void onViewInit() {
        // Only onFrameUpdated does anything; the object's other surface notices are ignored here.
        canvasListener = new GCanvasListener() {
            @Override
            public void onFrameUpdated() {
                notifyFrameUpdate();
            }

            @Override
            public void onSurfaceDestroyStart() {

            }

            @Override
            public void onSurfaceDestroyed() {

            }

            @Override
            public void onSurfaceAvailable() {

            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {

            }
        };
    }

    public GCanvasObject getCanvasObject() {
        return canvasObject;
    }

    public void onSurfaceAvailable(Surface surface, int width, int height, ValueCallback<Integer> onFrameAvailableCallback) {
        TinyLogUtils.logInfo(String.format("onSurfaceAvailable called %s", this));
        // The object is told about the surface before the callback is stored, so a frame update
        // raised during that call goes to the previous callback, if any.
        canvasObject.onSurfaceAvailable(surface, width, height);
        this.onFrameAvailableCallback = onFrameAvailableCallback;
    }

    public void onSurfaceDestroyed(Surface surface) {
        TinyLogUtils.logInfo(String.format("onSurfaceAvailable called %s", this));
        canvasObject.onSurfaceDestroyed(surface);
        this.onFrameAvailableCallback = null;
    }

    public void onSurfaceSizeChanged(Surface surface, int width , int height) {
        TinyLogUtils.logInfo(String.format("onSurfaceSizeChanged called %s, surface=%s w=%d,h=%d", this, surface, width, height));
        canvasObject.onSurfaceSizeChanged(surface, width , height);
    }

    public void setCanvasObject(GCanvasObject canvasObject) {
        this.canvasObject = canvasObject;
        // The listener was built in the constructor, so it is ready to attach to any object passed
        // in here.
        canvasObject.setListener(canvasListener);
    }
}
