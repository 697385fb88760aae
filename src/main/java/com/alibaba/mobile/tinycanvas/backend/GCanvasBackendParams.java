/*
 * Groups the inputs of the GCanvasBackend constructor; canvasObject must not be null, because the
 * constructor uses it at once.
 */
package com.alibaba.mobile.tinycanvas.backend;

import android.view.View;

import com.taobao.gcanvas.view.GCanvasObject;

public class GCanvasBackendParams {
    public View view;
    public GCanvasObject canvasObject;
    public String traceId;
    public String traceName;
    public boolean traceEnabled;
}
