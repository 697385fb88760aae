/*
 * Supplies the music group's only module. createModule answers just the "music-panel" id, builds
 * one MusicPanelFragmentModule on the first request, returns that same instance afterwards, and
 * returns null for any other id.
 */
package com.taobao.taopai.container.edit.impl.modules.music;

import com.taobao.taopai.container.edit.module.EditorModule;
import com.taobao.taopai.container.edit.module.EditorModuleGroup;

import org.json.JSONObject;

public final class MusicModuleGroup extends EditorModuleGroup {
    private MusicPanelFragmentModule musicPanelModule;

    public MusicModuleGroup(JSONObject moduleJSONObject) {
        super(moduleJSONObject);
    }

    @Override
    protected EditorModule createModule(String moduleId, JSONObject moduleJSONObject) {
        if ("music-panel".equals(moduleId)) {
            // Creation is lazy, so only the first call's moduleJSONObject configures the module.
            if (musicPanelModule == null) {
                musicPanelModule = new MusicPanelFragmentModule(moduleJSONObject);
            }

            return musicPanelModule;
        }

        return null;
    }
}
