package com.taobao.unit.center.sync.model;

/**
 * A template sync request: the page size, and the one template asked for (null: every template
 * changed since the last sync).
 */
public class TemplateRequest {
    public final int count;
    public final String templateId;

    public TemplateRequest(int count) {
        this(count, null);
    }

    public TemplateRequest(int count, String templateId) {
        this.count = count;
        this.templateId = templateId;
    }
}
