/*
 * Lifecycle hooks for a tiny canvas widget: init, create and change, the frame receive, send and
 * render stages, pause and resume, disposal, and gesture events raised on the canvas view.
 */
package com.alibaba.mobile.tinycanvas.widget;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

public interface TinyCanvasListener {

    void onCanvasInit();

    void onCanvasCreate();

    void onCanvasChange();

    void onFrameReceive();

    void onFrameSendFinish();

    void onFrameRenderStart(String traceId, boolean subRenderFrame);

    void onFrameRenderFinish(String traceId, boolean subRenderFrame);

    void onPause();

    void onResume();

    void onDispose();

    void onGestureEvent (View canvasNode,String eventType, JSONObject params);
}
