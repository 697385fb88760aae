package com.taobao.android.dinamicx;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.template.DXTemplateNode;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dinamicx.view.DXNativeFrameLayout;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

/**
 * The view that a template renders into; it keeps its template, the last data and the node tree.
 */
public class DXRootView extends DXNativeFrameLayout {
    DXTemplateItem templateItem;
    DXTemplateNode template;
    JSONObject data;
    DXWidgetNode widgetNode;

    public DXRootView(Context context) {
        super(context);
    }

    public DXTemplateItem getDxTemplateItem() {
        return templateItem;
    }

    public JSONObject getData() {
        return data;
    }

    public DXWidgetNode getExpandWidgetNode() {
        return widgetNode;
    }
}
