// Stand-in for the Ariver resource model's template extras: the template's extra values as a JSON object.
package com.alibaba.ariver.resource.api.models;

import com.alibaba.fastjson.JSONObject;

public class TemplateExtModel {

    private JSONObject extObj;

    public JSONObject getExtObj() {
        return extObj;
    }

    public void setExtObj(JSONObject extObj) {
        this.extObj = extObj;
    }
}
