/*
 * Registered under "sticky", this layout builds a sticky helper and sets only its offset from
 * JSON; it applies no margin or padding style.
 */
package com.taobao.android.dxcontainer.layout.impl;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;
import com.taobao.android.dxcontainer.layout.IDXContainerLayout;
import com.taobao.android.dxcontainer.vlayout.LayoutHelper;
import com.taobao.android.dxcontainer.vlayout.layout.StickyLayoutHelper;

public class IDXContainerStickyLayout extends IDXContainerLayout {

    @Override
    public void applyAttributes(final Context context, final LayoutHelper helper, final JSONObject jsonObject) {
        // Any other helper type is left alone.
        if (!(helper instanceof StickyLayoutHelper)) {
            return;
        }
        if (jsonObject == null) {
            return;
        }
        StickyLayoutHelper layoutHelper = (StickyLayoutHelper)helper;
        String offset = jsonObject.getString("offset");
        // The "offset" string is converted to pixels, with 0 as the fallback when getPx cannot use
        // it.
        layoutHelper.setOffset(DXScreenTool.getPx(context, offset, 0));
    }

    @Override
    public LayoutHelper newHelper() {
        // Built with no arguments; only the offset is configured afterwards.
        return new StickyLayoutHelper();
    }

    @Override
    public String getName() {
        return "sticky";
    }
}
