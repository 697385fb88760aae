/*
 * Contract for reading a script from a path and stepping through its scenes forward and back, with
 * a load check, a reset and a summary as StandardScript.
 */
package com.taobao.ugcvision.script;

import android.content.Context;

import com.taobao.ugcvision.script.models.SceneModel;

public interface IScriptReader {

    boolean isScriptLoadSuccess();

    void loadScript(Context context, String path);

    SceneModel nextScene();

    SceneModel previousScene();

    void reset();

    StandardScript createStandardScript();
}
