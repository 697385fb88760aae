/*
 * Ties the lifetime of a native filter to this wrapper, releasing the native object behind
 * nativeHandle when the wrapper is finalized.
 */
package com.taobao.android.kaleido;

/**
 * native Filter的Java包装层
 * Filter只有Source，可以作为上一级Source的target，也可以将自己的Source赋予下一级的Filter或Target
 **/
public class GRenderFilter extends GRenderSource implements GRenderTarget {

    /**
     * With a render thread, the release is queued onto it and then requestRender is called;
     * without one it runs on the finalizer thread. Zeroing the handle after release makes a later
     * pass skip it, and super.finalize runs even if this body throws.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            if (nativeHandle != 0) {
                if (renderContext.getRenderThread() != null) {
                    renderContext.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            GRenderContext.nativeFilterFinalize(nativeHandle);
                            nativeHandle = 0;
                        }
                    });
                    renderContext.requestRender();
                } else {
                    GRenderContext.nativeFilterFinalize(nativeHandle);
                    nativeHandle = 0;
                }
            }
        } finally {
            super.finalize();
        }
    }

    protected GRenderFilter() {
        super(null);
    }
}
