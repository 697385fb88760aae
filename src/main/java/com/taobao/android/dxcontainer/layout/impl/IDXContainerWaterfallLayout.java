/*
 * Registered under "waterfall", this layout builds a staggered grid. It reads the column count,
 * vertical and horizontal gaps and margin and padding from JSON, and always ends by setting a
 * column count.
 */
package com.taobao.android.dxcontainer.layout.impl;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;
import com.taobao.android.dxcontainer.layout.DXContainerLayoutStyleUtils;
import com.taobao.android.dxcontainer.layout.IDXContainerLayout;
import com.taobao.android.dxcontainer.vlayout.LayoutHelper;
import com.taobao.android.dxcontainer.vlayout.layout.StaggeredGridLayoutHelper;

public class IDXContainerWaterfallLayout extends IDXContainerLayout {
    @Override
    public void applyAttributes(final Context context, final LayoutHelper helper, final JSONObject jsonObject) {
        if (!(helper instanceof StaggeredGridLayoutHelper)) {
            return;
        }
        // Keeps 0 when there is no JSON, so the default below still applies.
        int column = 0;
        if (jsonObject != null) {
            // fastjson's getIntValue gives 0 when the key is absent.
            column = jsonObject.getIntValue("column");

            String vGap = jsonObject.getString("vGap");
            String hGap = jsonObject.getString("hGap");

            StaggeredGridLayoutHelper layoutHelper = (StaggeredGridLayoutHelper)helper;
            layoutHelper.setVGap(DXScreenTool.getPx(context, vGap, 0));
            layoutHelper.setHGap(DXScreenTool.getPx(context, hGap, 0));

            DXContainerLayoutStyleUtils.applyStyle(context, layoutHelper, jsonObject);
        }
        // Runs even when jsonObject is null, so every waterfall helper gets a column count.
        StaggeredGridLayoutHelper layoutHelper = (StaggeredGridLayoutHelper)helper;
        // Non-positive counts fall back to two columns: 3 stays 3, while 0 or -5 becomes 2.
        layoutHelper.setColumnCount(column <= 0 ? 2 : column);
    }

    @Override
    public LayoutHelper newHelper() {
        return new StaggeredGridLayoutHelper();
    }

    @Override
    public String getName() {
        return "waterfall";
    }
}
