/*
 * Holds a group's modules keyed by name and creates each one on first request through the
 * subclass's createModule. The package-private methods let the manager start or stop every held
 * module, and release the group, which runs onBeforeRelease first and then empties the map.
 */
package com.taobao.taopai.container.edit.module;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class EditorModuleGroup {

    private final HashMap<String, EditorModule> modules = new HashMap<>();

    public EditorModuleGroup(JSONObject jsonObject) {
    }

    protected void onBeforeRelease() {

    }

    /**
     * Null entries, which getOrCreateModule can store, are skipped; iteration order follows the
     * HashMap and is unspecified.
     */
    void startModules() {
        for (String name : modules.keySet()) {
            EditorModule module = modules.get(name);
            if (module != null) {
                module.onStart();
            }
        }
    }

    void releaseModules() {
        onBeforeRelease();

        for (String name : modules.keySet()) {
            EditorModule module = modules.get(name);
            if (module != null) {
                module.init();
            }
        }
        modules.clear();
    }

    void stopModules() {
        for (String name : modules.keySet()) {
            EditorModule module = modules.get(name);
            if (module != null) {
                module.onStop();
            }
        }
    }

    /**
     * A null from createModule is stored as well, so later calls for that type return null without
     * calling createModule again.
     */
    final EditorModule getOrCreateModule(String moduleType, JSONObject jsonObject) {
        if (!modules.containsKey(moduleType)) {
            modules.put(moduleType, createModule(moduleType, jsonObject));
        }

        return modules.get(moduleType);
    }

    protected abstract EditorModule createModule(String moduleType, JSONObject jsonObject);
}
