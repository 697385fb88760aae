/*
 * Callback contract for being told that the scene ID changed; it receives the scene event payload.
 */
package com.taobao.android.performances.scenelog;

public interface SceneFactory$onSceneIDChangeListener {
      void onSceneIDChange(SceneEventParam sceneEventParam);
}
