/*
 * Backend callback for one draw call that keeps the frame's extra-data map and JS callback id; on
 * a result it ignores the value and runs DrawFinishTask inline on the delivering thread.
 */
package com.alibaba.mobile.tinycanvas.widget;

import com.alibaba.mobile.tinycanvas.backend.CanvasBackend;

import java.util.Map;

class DrawCallback extends CanvasBackend.Callback {
    final TinyCanvasWidget widget;
    final Map map;
    final Object callbackId;

    DrawCallback(TinyCanvasWidget widget, Map map, Object callbackId) {
        this.widget = widget;
        this.map = map;
        this.callbackId = callbackId;
    }

    @Override
    public void onResult(Object result) {
        Runnable task = new DrawFinishTask(this);
        task.run();
    }
}
