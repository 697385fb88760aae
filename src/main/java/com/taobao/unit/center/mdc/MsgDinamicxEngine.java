package com.taobao.unit.center.mdc;

import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DinamicXEngine;

/**
 * The messaging DinamicX engines: one shared engine (template downloads, message cards) and new
 * ones for views that keep their own.
 */
public class MsgDinamicxEngine {
    private static final String BIZ_TYPE = "message";
    private static final MsgDinamicxEngine INSTANCE = new MsgDinamicxEngine();
    private DinamicXEngine engine;

    public static MsgDinamicxEngine getInstance() {
        return INSTANCE;
    }

    public synchronized DinamicXEngine getEngine() {
        if (engine == null) {
            engine = createNewEngine();
        }
        return engine;
    }

    public DinamicXEngine createNewEngine() {
        return new DinamicXEngine(new DXEngineConfig(BIZ_TYPE));
    }
}
