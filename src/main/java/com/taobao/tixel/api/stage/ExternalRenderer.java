package com.taobao.tixel.api.stage;

import com.taobao.tixel.api.opengl.CommandQueue;

@Deprecated
public abstract class ExternalRenderer {
    /**
     * called when the surface size changed.
     */
    public abstract void onSizeChanged(int inputWidth, int inputHeight);

    /**
     * Called per frame with a texture name and its timestamp.
     */
    public abstract void onFrame(int texture, long timestamp);

    /**
     * called when the renderer is attached
     */
    public void onAttach(final CommandQueue commandQueue) {
    }

    public void onInit() {
    }
}
