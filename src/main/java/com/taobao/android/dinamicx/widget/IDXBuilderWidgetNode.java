package com.taobao.android.dinamicx.widget;

/**
 * Makes a fresh widget node of one type for each use in a template.
 */
public interface IDXBuilderWidgetNode {
    DXWidgetNode build(Object tag);
}
