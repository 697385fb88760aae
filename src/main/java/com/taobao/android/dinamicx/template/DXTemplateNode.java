package com.taobao.android.dinamicx.template;

import com.taobao.android.dinamicx.expression.DXExprNode;
import com.taobao.android.dinamicx.expression.DXMethodNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One element of a parsed template: the widget it makes, its attribute expressions, its events
 * and its children.
 */
public class DXTemplateNode {
    public final String name;
    public final long widgetKey;
    public final Map<Long, DXExprNode> attributes = new LinkedHashMap<>();
    public final Map<Long, DXMethodNode> events = new LinkedHashMap<>();
    public final List<DXTemplateNode> children = new ArrayList<>();

    public DXTemplateNode(String name, long widgetKey) {
        this.name = name;
        this.widgetKey = widgetKey;
    }
}
