/*
 * Owns one GRenderContext and connects the pipeline ends to it: setSource points the source at
 * that context, and setTarget stores the target on it. release stops the context's render thread.
 */
package com.taobao.android.kaleido;

/**
 * Connects a source to a target on one render context.
 */
public class GPiplineManager {
    private final GRenderContext renderContext = new GRenderContext();
    private GRenderSource source;

    public GRenderContext getRenderContext() {
        return renderContext;
    }

    public void setSource(GRenderSource source) {
        this.source = source;
        if (source != null) {
            source.setRenderContext(renderContext);
        }
    }

    public void setTarget(GRenderTarget target) {
        renderContext.target = target;
    }

    public void release() {
        renderContext.release();
    }
}
