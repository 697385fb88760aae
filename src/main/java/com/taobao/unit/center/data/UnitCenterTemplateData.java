package com.taobao.unit.center.data;

/**
 * A message template as the template sync stores it (JSON): its id, and the layout (id in its name
 * space) that draws it.
 */
public class UnitCenterTemplateData {
    public String templateId;
    public String nameSpace;
    public String layoutId;
    public String layoutStyle;
}
