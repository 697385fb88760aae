// Stand-in for the Ariver record of the plug-ins an app loaded at run time.
package com.alibaba.ariver.resource.api.models;

import java.util.List;

public class DynamicPluginInfo {

    private List<PluginModel> pluginModels;

    public List<PluginModel> getPluginModels() {
        return pluginModels;
    }

    public void setPluginModels(List<PluginModel> pluginModels) {
        this.pluginModels = pluginModels;
    }
}
