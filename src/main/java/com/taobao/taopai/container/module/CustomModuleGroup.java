/*
 * Keeps a registry of modules keyed by string id. Each module is created on its first lookup
 * through createModule, and commit, rollback or destroy is then sent out to all of them. destroy
 * runs the beforeDestroy hook first, tears down every module, then empties the registry.
 */
package com.taobao.taopai.container.module;

import java.util.HashMap;
import java.util.Set;

public abstract class CustomModuleGroup {
    private final HashMap<String, CustomModule> modules = new HashMap<>();

    public final void commitAll() {
        Set<String> names = modules.keySet();
        for (String name : names) {
            CustomModule module = modules.get(name);
            if (module != null) {
                module.commit();
            }
        }
    }

    public void destroy() {
        beforeDestroy();
        Set<String> names = modules.keySet();
        for (String name : names) {
            CustomModule module = modules.get(name);
            if (module != null) {
                module.destroy();
            }
        }
        // After clearing, a later getModule builds fresh modules.
        modules.clear();
    }

    public final void rollbackAll() {
        Set<String> names = modules.keySet();
        for (String name : names) {
            CustomModule module = modules.get(name);
            if (module != null) {
                module.rollback();
            }
        }
    }

    public final CustomModule getModule(String id) {
        // Because this checks containsKey rather than for null, a null returned by createModule is
        // stored and returned on later calls without a retry. The loops above skip such entries.
        if (!modules.containsKey(id)) {
            modules.put(id, createModule(id));
        }
        return modules.get(id);
    }

    protected abstract CustomModule createModule(String id);

    protected void beforeDestroy() {

    }
}
