/*
 * Turns plugin calls into module manager actions. The data map gives an action string, a module
 * name and an optional Bundle, and the action chooses show, hide, release or commit on that named
 * module. Unknown actions are ignored, and the plugin callback is not used.
 */
package com.taobao.taopai.container.plugin.imp.editPlugin;

import android.os.Bundle;

import com.taobao.taopai.container.edit.module.EditorModuleManagerV2;
import com.taobao.taopai.container.edit.IPlugin;

import java.util.Map;

public class VEModulePlugin  implements IPlugin {

    private EditorModuleManagerV2 moduleManager;

    public VEModulePlugin(EditorModuleManagerV2 moduleManager) {
        this.moduleManager = moduleManager;
    }

    @Override
    public void excute(Object data, PluginCallback callback) {
        Map map = (Map) data;
        String action = (String) map.get("action");
        String moduleName = (String) map.get("module_name");
        // The bundle is read for every action but is passed on only for showCustomModule.
        Bundle bundle = (Bundle) map.get("module_bundle");
        // action must be non-null, since equals is called on it; "rollback" maps to releasing the
        // module, not hiding it.
        if (action.equals("showCustomModule")) {
            moduleManager.showModule(moduleName, bundle);
        } else if (action.equals("closeCustomModule")) {
            moduleManager.hideModule(moduleName);
        } else if (action.equals("rollback")) {
            moduleManager.releaseModule(moduleName);
        } else if (action.equals("commit")) {
            moduleManager.commitModule(moduleName);
        }
    }

    @Override
    public String getName() {
        return "plugin_video_editor_module";
    }
}
