/*
 * Snapshots a canvas's identity from its CanvasOptions once, at construction; later reassignments
 * of the options' fields are not seen here.
 */
package com.alibaba.mobile.canvas.data;

import com.alibaba.mobile.canvas.misc.CanvasOptions;

/**
 * Who a canvas is: session, id, business id and scene, from its options.
 */
public class CanvasDesc {
    public String sessionId;
    public String canvasId;
    public String bizId;
    public String renderScene;
    public boolean offscreen;

    public CanvasDesc(CanvasOptions options) {
        // With null options every field keeps its default: null strings and offscreen false.
        if (options != null) {
            sessionId = options.canvasSessionId;
            canvasId = options.canvasId;
            bizId = options.canvasBizId;
            renderScene = options.renderScene;
            offscreen = options.offscreen;
        }
    }

    @Override
    public String toString() {
        // offscreen is left out of this text.
        return "session=" + sessionId + ",id=" + canvasId + ",biz=" + bizId + ",scene=" + renderScene;
    }
}
