package com.taobao.android.dinamicx;

/**
 * The engine that renders a node, for the widgets that need to reach it.
 */
public class DXEngineContext {
    private final DinamicXEngine engine;

    public DXEngineContext(DinamicXEngine engine) {
        this.engine = engine;
    }

    public DinamicXEngine getEngine() {
        return engine;
    }
}
