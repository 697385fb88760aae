/*
 * Extension that registers a RenderStateOutputLink on the host and passes each render state and
 * its result to an optional callback.
 */
package com.taobao.taopai.stage;

import com.taobao.taopai.mediafw.RenderStateOutputLink;

/**
 * Route the rendering state to the clients
 */
public class RenderStateOutputExtension extends AbstractExtension {
    public interface RenderStateCallback {
        void renderStateNotify(int state, Object result);
    }

    /**
     * The link reads it into a local once per event, so a null assignment after the check cannot
     * cause a NullPointerException.
     */
    RenderStateCallback callback;

    RenderStateOutputLink outputLink = new RenderStateOutputLink() {
        @Override
        public void renderStateNotify(int state, Object result){
            final RenderStateCallback cb = callback;
            if (null != cb) {
                cb.renderStateNotify(state, result);
            }
        }

    };

    /**
     * Hooked up at construction; the callback can be set later.
     */
    public RenderStateOutputExtension(ExtensionHost host) {
        host.setRenderStateOutputLink(this.outputLink);
    }
}
