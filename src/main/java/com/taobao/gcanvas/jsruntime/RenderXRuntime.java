/*
 * Wraps one native JavaScript runtime through its handle. The constructor creates the handle, and
 * bindCanvasAPI, execJavascript, start and end each pass it to their matching native method. The
 * static block loads the runtime library through GCanvasJNI before any instance is built.
 */
package com.taobao.gcanvas.jsruntime;

import com.taobao.gcanvas.GCanvasJNI;
import com.taobao.gcanvas.view.GCanvasView;

public class RenderXRuntime {
    /**
     * Returned by nativeCreateRuntime in the constructor; it is never reassigned and is passed
     * unchanged to every native call.
     */
    private long runtimeHandle;

    private native void nativeBindCanvasAPI(long runtimeHandle);

    private native long nativeCreateRuntime();

    private native void nativeEndRuntime(long runtimeHandle);

    private native void nativeExecJavascript(long runtimeHandle, String code, String base);

    private native void nativeStartRuntime(long runtimeHandle);

    public RenderXRuntime() {
        createRuntime();
    }

    private void createRuntime() {
        this.runtimeHandle = nativeCreateRuntime();
    }

    public void bindCanvasAPI() {
        nativeBindCanvasAPI(this.runtimeHandle);
    }

    public void unbindCanvasAPI() {
    }

    public void bindWebGLAPI() {
    }

    public void unbindWebGLApi() {
    }

    public void addCanvas(GCanvasView gCanvasView) {
    }

    public void removeCanvas(GCanvasView gCanvasView) {
    }

    public void end() {
        nativeEndRuntime(this.runtimeHandle);
    }

    public void execJavascript(String code, String base) {
        nativeExecJavascript(this.runtimeHandle, code, base);
    }

    public void start() {
        nativeStartRuntime(this.runtimeHandle);
    }

    static {
        // This runs once when the class is initialised, ahead of any constructor, so the native
        // methods are linked before nativeCreateRuntime is first called.
        GCanvasJNI.loadRuntime();
    }
}
