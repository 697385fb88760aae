// Stand-in for the Ariver resource model's container settings: the launch params the package gives.
package com.alibaba.ariver.resource.api.models;

import com.alibaba.fastjson.JSONObject;

public class ContainerModel {

    private JSONObject launchParams;

    public JSONObject getLaunchParams() {
        return launchParams;
    }
}
