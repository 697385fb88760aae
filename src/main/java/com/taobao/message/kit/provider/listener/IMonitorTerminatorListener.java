package com.taobao.message.kit.provider.listener;

import android.view.View;

/**
 * Told of each layer and component view a container puts on screen, by scene and key, so that
 * rendering can be measured.
 */
public interface IMonitorTerminatorListener {

    void assembleLayer(String sceneGroup, String key, View view);

    void assembleComponent(String sceneGroup, String key, View view);
}
