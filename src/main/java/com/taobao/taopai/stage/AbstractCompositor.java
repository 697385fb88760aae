/*
 * Base compositor that also serves as a Composition0 and leaves extension creation, frame rate,
 * and start and stop control to subclasses.
 */
package com.taobao.taopai.stage;

import com.taobao.taopai.business.session.Composition0;

public abstract class AbstractCompositor implements Compositor, Composition0 {
    /**
     * Creates a new extension.
     * @return a new extension
     */
    public abstract <T extends AbstractExtension> T createExtension(ObjectFactory1<ExtensionHost, T> builder);

    @Override
    @Deprecated
    public abstract void setVideoFrame(int frameWidth, int frameHeight);

    public abstract void setFrameRate(int fps);

    public abstract void start();

    public abstract void stop();
}
