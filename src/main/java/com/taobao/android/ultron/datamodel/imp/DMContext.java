package com.taobao.android.ultron.datamodel.imp;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The data model of one page: its components by key, in page order.
 */
public class DMContext {

    private final String bizName;
    private final Map<String, DMComponent> componentMap = new LinkedHashMap<>();

    public DMContext(String bizName) {
        this.bizName = bizName;
    }

    public Map<String, DMComponent> getComponentMap() {
        return componentMap;
    }

    public String getBizName() {
        return bizName;
    }
}
