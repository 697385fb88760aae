/*
 * WindVane plugin that handles the scene and debugScene actions. Both handlers ignore their params
 * and at once report an empty success result. Any other action returns false, so the plugin does
 * not claim it.
 */
package com.taobao.android.performances.scenelog;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

public class SceneLogJSBridge extends WVApiPlugin {

    private static final String SCENE_ACTION = "scene";
    private static final String DEBUG_SCENE_ACTION = "debugScene";
    private static final SceneLogger sLogger = SceneLogger.Holder.INSTANCE;

    /**
     * Action matching is exact and case-sensitive; a null action matches neither constant and
     * returns false.
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext callBackContext) {

        if (SCENE_ACTION.equals(action)) {
            sceneLog(params,callBackContext);
            return true;
        } else if (DEBUG_SCENE_ACTION.equals(action)) {
            debugSceneLog(params,callBackContext);
            return true;
        }


        return false;
    }

    /**
     * The params string is never read, so the page gets success whatever it sends.
     */
    private void sceneLog(String params,WVCallBackContext callContext){

        callContext.success(new WVResult());

    }

    private void debugSceneLog(String params, WVCallBackContext callContext){

        callContext.success(new WVResult());

    }

}
