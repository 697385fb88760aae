/*
 * Supplies the filter group's only module. createModule answers just the "filter-panel" id, builds
 * one FilterPanelFragmentEditorModule on the first request, returns that same instance afterwards,
 * and returns null for any other id.
 */
package com.taobao.taopai.container.edit.impl.modules.filter;

import com.taobao.taopai.container.edit.module.EditorModule;
import com.taobao.taopai.container.edit.module.EditorModuleGroup;

import org.json.JSONObject;

public final class FilterModuleGroup extends EditorModuleGroup {
    private FilterPanelFragmentEditorModule filterPanelModule;

    public FilterModuleGroup(JSONObject moduleJSONObject) {
        super(moduleJSONObject);
    }

    @Override
    protected EditorModule createModule(String moduleId, JSONObject moduleJSONObject) {
        if ("filter-panel".equals(moduleId)) {
            // Creation is lazy, so only the first call's moduleJSONObject configures the module;
            // later calls ignore theirs.
            if (filterPanelModule == null) {
                filterPanelModule = new FilterPanelFragmentEditorModule(moduleJSONObject);
            }

            return filterPanelModule;
        }

        return null;
    }
}
