package com.taobao.android.dinamicx;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.expression.parser.IDXDataParser;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

/**
 * What one node sees while it renders: the engine, the data, the template, the root view, the
 * caller's context and the errors met so far.
 */
public class DXRuntimeContext implements Cloneable {
    DinamicXEngine engine;
    Context context;
    JSONObject data;
    Object subData;
    int subDataIndex = -1;
    DXRootView rootView;
    DXTemplateItem templateItem;
    DXWidgetNode widgetNode;
    Object userContext;
    DXError error;

    DXRuntimeContext(DinamicXEngine engine) {
        this.engine = engine;
    }

    /** biz type */
    public String a() {
        return engine == null ? null : engine.a();
    }

    /** A copy of this context for another node. */
    public DXRuntimeContext a(DXWidgetNode node) {
        try {
            DXRuntimeContext copy = (DXRuntimeContext) super.clone();
            copy.widgetNode = node;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public void a(DXError error) {
        this.error = error;
    }

    /** The expression function registered under the key. */
    public IDXDataParser a(long key) {
        return engine == null ? DXGlobalCenter.getDataParser(key) : engine.getDataParser(key);
    }

    /** The event handler registered under the key. */
    public IDXEventHandler b(long key) {
        return engine == null ? DXGlobalCenter.getEventHandler(key) : engine.getEventHandler(key);
    }

    /** The widget builder registered under the key. */
    public IDXBuilderWidgetNode c(long key) {
        return engine == null ? DXGlobalCenter.getWidget(key) : engine.getWidget(key);
    }

    public Context c() {
        return context;
    }

    public Context getContext() {
        return context;
    }

    public JSONObject d() {
        return data;
    }

    public JSONObject getData() {
        return data;
    }

    /** The list item that this node repeats for (see DXLayout listData). */
    public Object getSubData() {
        return subData;
    }

    public int getSubDataIndex() {
        return subDataIndex;
    }

    public DXRuntimeContext withSubData(Object item, int index) {
        DXRuntimeContext copy = a(widgetNode);
        copy.subData = item;
        copy.subDataIndex = index;
        return copy;
    }

    public DXError f() {
        return error;
    }

    public DXTemplateItem h() {
        return templateItem;
    }

    public DXRootView n() {
        return rootView;
    }

    public DXRootView p() {
        return rootView;
    }

    public DXWidgetNode t() {
        return widgetNode;
    }

    public DXWidgetNode getWidgetNode() {
        return widgetNode;
    }

    public Object getUserContext() {
        return userContext;
    }

    public DinamicXEngine getEngine() {
        return engine;
    }

    public boolean v() {
        return error != null && !error.c.isEmpty();
    }

    public void addError(String stage, int code, String reason) {
        if (error == null) {
            error = new DXError(a());
            error.b = templateItem;
        }
        error.c.add(new DXError.DXErrorInfo(stage, code, reason));
    }
}
