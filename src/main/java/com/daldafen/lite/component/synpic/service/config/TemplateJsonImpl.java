/*
 * Supplies a fixed template JSON string that is given at construction. updateTemplateJson always
 * returns false.
 */
package com.daldafen.lite.component.synpic.service.config;

import com.daldafen.lite.component.synpic.template.JSONTemplateHelp;

/**
 * ITemplateJson在App中的实现
 */
public class TemplateJsonImpl implements JSONTemplateHelp.ITemplateJson {
    private String json;
    public TemplateJsonImpl(String json) {
        this.json=json;
    }

    @Override
    public String getTemplateJson() {
        return json;
    }

    @Override
    public boolean updateTemplateJson(boolean b) {
        return false;
    }
}
