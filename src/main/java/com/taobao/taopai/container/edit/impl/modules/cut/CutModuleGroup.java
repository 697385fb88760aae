/*
 * Maps a module id to an editor module for the cut group; only the id "cut-panel" produces a
 * module, and any other id gets null.
 */
package com.taobao.taopai.container.edit.impl.modules.cut;

import com.taobao.taopai.container.edit.module.EditorModule;
import com.taobao.taopai.container.edit.module.EditorModuleGroup;

import org.json.JSONObject;

public final class CutModuleGroup extends EditorModuleGroup {

    private CutPanelFragmentEditorModule cutPanelModule;

    public CutModuleGroup(JSONObject config) {
        super(config);
    }

    @Override
    protected EditorModule createModule(String id, JSONObject config) {
        if ("cut-panel".equals(id)) {
            // Created on the first "cut-panel" request and returned on every later one, so config
            // passed on later calls is ignored.
            if (null == cutPanelModule) {
                cutPanelModule = new CutPanelFragmentEditorModule(config);
            }
            return cutPanelModule;
        }
        return null;
    }

}
