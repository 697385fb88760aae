/*
 * Renders child views of one style type into a parent ViewGroup, given either a view protocol
 * object or a plain type string. The interface is marked Cloneable.
 */
package com.taobao.message.container.common.layout;

import android.view.View;
import android.view.ViewGroup;

/**
 * Desc: 对外提供的layout组件 每个具体类型的MDCLayout负责自己type类型的view的渲染
 *
 */
public interface MDCLayout<PROTOCOL> extends Cloneable {
    /**
     * @param viewProtocol
     * @param childView
     * @param parent
     */
    public void addView(PROTOCOL viewProtocol, View childView, ViewGroup parent);
    public String getStyleType();
    public void addView(String type,View childView,ViewGroup parent);
}
