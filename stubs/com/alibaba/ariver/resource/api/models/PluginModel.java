// Stand-in for the Ariver resource model of a plug-in package: the version of it that an app requires.
package com.alibaba.ariver.resource.api.models;

public class PluginModel {

    private String requireVersion;

    public String getRequireVersion() {
        return requireVersion;
    }

    public void setRequireVersion(String requireVersion) {
        this.requireVersion = requireVersion;
    }
}
