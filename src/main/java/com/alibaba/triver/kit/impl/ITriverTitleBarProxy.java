/*
 * Declares a proxiable provider that returns a PriMenu.Builder.
 */
package com.alibaba.triver.kit.impl;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.triver.kit.widget.action.PriMenu;

public interface ITriverTitleBarProxy extends Proxiable {
    PriMenu.Builder getPriMenuBuilder();
}
