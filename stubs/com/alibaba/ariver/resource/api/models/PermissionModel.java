// Stand-in for the Ariver resource model of the permissions (JS APIs and scopes) that an app or plug-in package declares.
package com.alibaba.ariver.resource.api.models;

import com.alibaba.fastjson.JSONObject;

public class PermissionModel extends JSONObject {
}
