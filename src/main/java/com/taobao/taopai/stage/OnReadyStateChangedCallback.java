/*
 * Callback told when a stage object's ready state changes, and given that object.
 */
package com.taobao.taopai.stage;

public interface OnReadyStateChangedCallback {
    void onReadyStateChanged(Object stageObject);
}
