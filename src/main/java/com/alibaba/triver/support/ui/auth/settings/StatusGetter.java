package com.alibaba.triver.support.ui.auth.settings;

import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.DynamicPluginInfo;
import com.alibaba.ariver.resource.api.models.PermissionModel;
import com.alibaba.ariver.resource.api.models.PluginModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The permission declarations whose authorization settings an app shows: its own and, unless only
 * the app's are asked for, those of the plug-ins it loaded.
 */
public class StatusGetter {

    public static List<PermissionModel> get(AppModel appModel, DynamicPluginInfo pluginInfo, boolean onlyApp) {
        List<PermissionModel> result = new ArrayList<>();
        if (appModel != null && appModel.getPermissionModel() != null) {
            result.add(appModel.getPermissionModel());
        }
        if (!onlyApp && pluginInfo != null && pluginInfo.getPluginModels() != null) {
            for (PluginModel plugin : pluginInfo.getPluginModels()) {
                if (plugin.getPermission() != null) {
                    result.add(plugin.getPermission());
                }
            }
        }
        return result;
    }
}
