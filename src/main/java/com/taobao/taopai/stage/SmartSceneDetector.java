/*
 * Scene recognition listener for AlgRecognizeScene, with methods to attach a MediaChainEngine and
 * to stop.
 */
package com.taobao.taopai.stage;

import com.taobao.android.librace.AlgRecognizeScene;
import com.taobao.android.librace.MediaChainEngine;

/**
 * A stripped version not for real use
 */
public class SmartSceneDetector implements AlgRecognizeScene.CallBackListener {

    public void setEngine(MediaChainEngine engine) {
        throw null;
    }

    public void stop() {
        throw null;
    }
}
