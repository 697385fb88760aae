package com.taobao.taopai.stage;

import com.taobao.tixel.api.stage.Extension;

/**
 * An output or input of a compositor, driven by the compositor's render thread. When the render
 * context is up the extension attaches its resources and starts; after each layout it updates
 * from its source; when the context goes it stops and detaches. Subclasses fill the hooks they
 * need.
 */
public abstract class AbstractExtension implements Extension {

    /**
     * The render context is up.
     */
    public void initialize() {
        onAttach();
        onStart();
    }

    public void onInitialize() {
        initialize();
    }

    /**
     * A layout is about to be made.
     */
    public void prepare() {
    }

    public void onBeginLayout() {
        prepare();
    }

    /**
     * The frame of the layout has been drawn: the extension updates from its source (it takes the
     * next waiting frame and may schedule the next layout, as the compositor is idle again).
     */
    public void onLayoutDone() {
        onUpdate();
    }

    public void onEndLayout() {
        onLayoutDone();
    }

    /**
     * The render context goes away.
     */
    public void release() {
        onStop();
        onDetach();
    }

    public void onRelease() {
        release();
    }

    /**
     * The compositor is closed and drops the extension.
     */
    public void onClose() {
    }

    protected void onAttach() {
    }

    protected void onStart() {
    }

    protected void onUpdate() {
    }

    protected void onStop() {
    }

    protected void onDetach() {
    }
}
