/*
 * Wraps a MediaEditorSession to send plugin commands as maps of an action plus data. bindRatio
 * targets the curtain plugin by its name, and the module methods build the action, module_name and
 * module_bundle keys that ModulePlugin reads.
 */
package com.taobao.taopai.container.plugin;

import android.os.Bundle;
import android.util.ArrayMap;

import com.taobao.taopai.container.edit.MediaEditorSession;

import java.util.HashMap;
import java.util.Map;

public class PluginCompat {
    MediaEditorSession editorSession;

    public PluginCompat(MediaEditorSession editorSession) {
        this.editorSession = editorSession;
    }

    public void bindRatio(int[] ratio) {
        // CurtainPlugin stores the ratio only if the data is an int[], which this passes along as
        // given.
        Map bind = new ArrayMap();
        bind.put("action", "bind_ratio");
        bind.put("data", ratio);
        editorSession.sendCommand("plugin_curatain", bind);
    }

    public void showModule(String id) {
        showCustomModule(id, null);
    }

    public void showCustomModule(String id, Bundle bundle) {
        HashMap map = new HashMap();
        map.put("action", "showCustomModule");
        map.put("module_name", id);
        map.put("module_bundle", bundle);
        editorSession.sendCommand("plugin_video_editor_module", map);
    }

    public void closeCustomModule(String id) {
        HashMap map = new HashMap();
        map.put("action", "closeCustomModule");
        map.put("module_name", id);
        // Sends to the video editor plugin, the same one that showCustomModule sends to.
        editorSession.sendCommand("plugin_video_editor_module", map);
    }
}
