/*
 * Shows or dismisses a custom module through the module manager, as the map's action and
 * module_name entries direct.
 */
package com.taobao.taopai.container.plugin.imp;

import android.os.Bundle;

import java.util.Map;

public class ModulePlugin extends AbstractRecordPlugin {


    @Override
    public void excute(Object data, PluginCallback callback) {

        Map map = (Map) data;
        String action = (String) map.get("action");
        String moduleName = (String) map.get("module_name");
        Bundle bundle = (Bundle) map.get("module_bundle");
        // Any other action does nothing, and the callback is never invoked.
        if (action.equals("showCustomModule")) {
            moduleManager.showModule(moduleName);
        } else if (action.equals("closeCustomModule")) {
            moduleManager.dismissModule(moduleName);
        }

    }

    @Override
    public String getName() {
        return "plugin_module";
    }
}
