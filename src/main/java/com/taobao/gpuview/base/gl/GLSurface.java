package com.taobao.gpuview.base.gl;

import com.taobao.gpuview.base.Size;

public final class GLSurface {
    /**
     * Creates and destroys surfaces, either backed by a native window or offscreen pbuffers, for
     * the GL layer.
     */
    public interface ISurfaceCreator {
        /**
         * @param window native window
         * @param size   size of window
         * @return window surface
         */
        GLSurface createWindowSurface(Object window, Size<Integer> size);

        /**
         * @param size size of surface
         * @return pbuffer surface
         */
        GLSurface createPbufferSurface(Size<Integer> size);

        /**
         * @param surface GL surface
         */
        void destroySurface(GLSurface surface);
    }
}
