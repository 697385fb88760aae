/*
 * Looks up the SceneLogJSBridge plug-in by name and checks that its "scene" and "debugScene"
 * actions each answer through the success callback, while "tracelogs" is not handled.
 */
package com.taobao.android.performances.scenelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SceneLogJSBridgeTest {

    @Test
    public void sceneActionsAnswerSuccessOthersAreNotHandled() {
        List<String> ok = new ArrayList<>();
        // bundle_windvane registered the plug-in when the app started
        WVApiPlugin plugin = WVPluginManager.createPlugin("SceneLogJSBridge", RuntimeEnvironment.getApplication(), null);
        // One callback with a null failure callback is reused for all three calls, so ok counts
        // the success answers across them.
        WVCallBackContext callback = new WVCallBackContext(null, "1", "SceneLogJSBridge", "scene", ok::add, null);

        assertTrue(plugin.execute("scene", "{}", callback));
        assertTrue(plugin.execute("debugScene", "{}", callback));
        // Two entries means one success answer for each handled action.
        assertEquals(2, ok.size());
        // "tracelogs" belongs to TraceLogJSBridge, so this plug-in returns false for it.
        assertFalse(plugin.execute("tracelogs", "{}", callback));
    }
}
