// Stand-in for the Ariver resource model's template settings: the template id, the template app's key and its extra values; a template counts as valid once it has an id.
package com.alibaba.ariver.resource.api.models;

import android.text.TextUtils;

public class TemplateConfigModel {

    private String templateId;
    private TemplateExtModel extModel;
    private String appKey;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public boolean isTemplateValid() {
        return !TextUtils.isEmpty(templateId);
    }

    public TemplateExtModel getExtModel() {
        return extModel;
    }

    public void setExtModel(TemplateExtModel extModel) {
        this.extModel = extModel;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
