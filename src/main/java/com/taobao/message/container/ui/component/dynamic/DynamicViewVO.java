package com.taobao.message.container.ui.component.dynamic;

import com.taobao.message.container.common.model.Action;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.common.model.Style;

import java.io.Serializable;

/**
 * What a dynamic view shows (attr: type and value), how (style) and what a tap does (action).
 */
public class DynamicViewVO implements Serializable {

    public Attr attr;

    public Style style;

    public Action action;
}
