/*
 * Base type for named container layouts. Each subclass creates a fresh layout helper and then
 * applies its JSON attributes to it. It can also opt into a custom render, which is identified by
 * name.
 */
package com.taobao.android.dxcontainer.layout;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dxcontainer.vlayout.LayoutHelper;

public abstract class IDXContainerLayout {

    /**
     * 布局名
     */
    public abstract String getName();

    public LayoutHelper buildHelper(final Context context, final JSONObject jsonObject) {
        // The helper is always created before attributes are applied, so applyAttributes receives
        // the subclass's own helper type.
        LayoutHelper helper = newHelper();
        applyAttributes(context, helper, jsonObject);
        return helper;
    }

    /**
     * 新建helper
     */
    public abstract LayoutHelper newHelper();

    /**
     * 应用属性到helper
     *
     * @param jsonObject
     * @param helper
     */
    public abstract void applyAttributes(final Context context, final LayoutHelper helper, final JSONObject jsonObject);

    /**
     * 是否使用自定义Render
     */
    public boolean usesCustomRender() {
        // Defaults to false, meaning the standard render is used.
        return false;
    }

    /**
     * render唯一标识
     */
    public String getRenderName() {
        // Null unless a subclass uses a custom render.
        return null;
    }

}
