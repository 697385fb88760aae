/*
 * Registered under "tabcontent", this layout puts one item in a single-column range grid, applies
 * margin and padding, and asks for the custom "TabContentRender".
 */
package com.taobao.android.dxcontainer.layout.impl;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dxcontainer.layout.DXContainerLayoutStyleUtils;
import com.taobao.android.dxcontainer.layout.IDXContainerLayout;
import com.taobao.android.dxcontainer.vlayout.LayoutHelper;
import com.taobao.android.dxcontainer.vlayout.layout.BaseLayoutHelper;
import com.taobao.android.dxcontainer.vlayout.layout.RangeGridLayoutHelper;

public class IDXContainerViewPagerLayout extends IDXContainerLayout {

    @Override
    public void applyAttributes(final Context context, final LayoutHelper helper, final JSONObject jsonObject) {
        // Requires the single-column grid from newHelper.
        if (!(helper instanceof RangeGridLayoutHelper)) {
            return;
        }
        // Without JSON, neither the item count nor the style is applied.
        if (jsonObject == null) {
            return;
        }

        BaseLayoutHelper layoutHelper = (RangeGridLayoutHelper)helper;
        // Fixes the item count at one, so the layout holds exactly one item.
        layoutHelper.setItemCount(1);

        DXContainerLayoutStyleUtils.applyStyle(context, layoutHelper, jsonObject);
    }

    @Override
    public LayoutHelper newHelper() {
        return new RangeGridLayoutHelper(1);
    }

    @Override
    public String getName() {
        return "tabcontent";
    }


    @Override
    public boolean usesCustomRender() {
        // True, so the container renders this layout through getRenderName.
        return true;
    }

    @Override
    public String getRenderName() {
        // The render name paired with usesCustomRender.
        return "TabContentRender";
    }
}
