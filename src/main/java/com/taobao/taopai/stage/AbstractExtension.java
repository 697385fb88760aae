package com.taobao.taopai.stage;

import com.taobao.tixel.api.stage.Extension;

/**
 * An output or input of a compositor, driven by the compositor's render thread. When the render
 * context is up the extension attaches its resources and starts; before each layout it updates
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
        onUpdate();
    }

    public void onBeginLayout() {
        prepare();
    }

    /**
     * The frame of the layout has been drawn.
     */
    public void onLayoutDone() {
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
