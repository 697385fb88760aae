package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.template.utils.DXHashUtil;
import com.taobao.android.dinamicx.view.DXNativeFrameLayout;

/**
 * A node that holds other nodes. With a listData attribute its children are repeated once for
 * each item of the list, and @subdata{...} in them reads that item.
 */
public class DXLayout extends DXWidgetNode {
    public static final long LIST_DATA = DXHashUtil.a("listData");

    protected JSONArray listData;

    @Override
    public DXWidgetNode build(Object tag) {
        return new DXLayout();
    }

    public boolean isHandleListData() {
        return listData != null;
    }

    public JSONArray getListData() {
        return listData;
    }

    @Override
    protected void onSetListAttribute(long key, JSONArray value) {
        if (key == LIST_DATA) {
            listData = value;
        } else {
            super.onSetListAttribute(key, value);
        }
    }

    @Override
    public void onClone(DXWidgetNode src, boolean deep) {
        super.onClone(src, deep);
        if (src instanceof DXLayout) {
            listData = ((DXLayout) src).listData;
        }
    }

    @Override
    protected View onCreateView(Context context) {
        return new DXNativeFrameLayout(context);
    }

    /**
     * Whether the render pipeline adds the children's views into this node's view; a node that
     * shows its children itself (a list) answers false.
     */
    public boolean addsChildViews() {
        return true;
    }

    public ViewGroup.LayoutParams generateLayoutParams(DXWidgetNode child) {
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                child.getMeasuredWidth() > 0 ? child.getMeasuredWidth() : child.layoutWidth,
                child.getMeasuredHeight() > 0 ? child.getMeasuredHeight() : child.layoutHeight);
        lp.setMargins(child.marginLeft, child.marginTop, child.marginRight, child.marginBottom);
        return lp;
    }
}
