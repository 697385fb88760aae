// Stand-in for the Ariver resource model's template settings: the template id and its extra values; a template counts as valid once it has an id.
package com.alibaba.ariver.resource.api.models;

import android.text.TextUtils;

public class TemplateConfigModel {

    private String templateId;
    private TemplateExtModel extModel;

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
}
