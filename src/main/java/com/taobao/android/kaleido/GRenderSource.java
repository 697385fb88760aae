/*
 * Base class for pipeline inputs, holding the context their frames are queued on; GPiplineManager
 * replaces that context through setRenderContext.
 */
package com.taobao.android.kaleido;

/**
 * The start of a render pipeline.
 */
public class GRenderSource {
    protected long nativeHandle;
    protected GRenderContext renderContext;

    protected GRenderSource(GRenderContext renderContext) {
        this.renderContext = renderContext;
    }

    void setRenderContext(GRenderContext renderContext) {
        this.renderContext = renderContext;
    }
}
