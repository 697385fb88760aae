// Stand-in for the Ariver resource model of a plug-in package: the version of it that an app requires and the permissions it declares.
package com.alibaba.ariver.resource.api.models;

public class PluginModel {

    private String requireVersion;
    private PermissionModel permission;

    public String getRequireVersion() {
        return requireVersion;
    }

    public void setRequireVersion(String requireVersion) {
        this.requireVersion = requireVersion;
    }

    public PermissionModel getPermission() {
        return permission;
    }

    public void setPermission(PermissionModel permission) {
        this.permission = permission;
    }
}
