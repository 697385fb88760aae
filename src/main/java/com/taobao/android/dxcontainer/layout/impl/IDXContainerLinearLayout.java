/*
 * Registered under "linear", this layout stacks items in one column. It sets the vertical gap from
 * "dividerHeight" and applies the shared margin and padding style.
 */
package com.taobao.android.dxcontainer.layout.impl;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;
import com.taobao.android.dxcontainer.layout.DXContainerLayoutStyleUtils;
import com.taobao.android.dxcontainer.layout.IDXContainerLayout;
import com.taobao.android.dxcontainer.vlayout.LayoutHelper;
import com.taobao.android.dxcontainer.vlayout.layout.RangeGridLayoutHelper;

public class IDXContainerLinearLayout extends IDXContainerLayout {

    @Override
    public void applyAttributes(final Context context, final LayoutHelper helper, final JSONObject jsonObject) {
        // Ignores helpers not built by newHelper.
        if (!(helper instanceof RangeGridLayoutHelper)) {
            return;
        }
        // With no JSON, the helper keeps its constructor defaults.
        if (jsonObject == null) {
            return;
        }

        RangeGridLayoutHelper layoutHelper = (RangeGridLayoutHelper)helper;
        String dividerHeight = jsonObject.getString("dividerHeight");
        // A missing "dividerHeight" gives getPx a null string, with 0 as the fallback.
        layoutHelper.setVGap(DXScreenTool.getPx(context, dividerHeight, 0));


        DXContainerLayoutStyleUtils.applyStyle(context, layoutHelper, jsonObject);
    }

    @Override
    public LayoutHelper newHelper() {
        // A span count of 1 turns the range grid into a single column.
        return new RangeGridLayoutHelper(1);
    }

    @Override
    public String getName() {
        return "linear";
    }
}
