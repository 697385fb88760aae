/*
 * Marks the package with a module tag naming its precompiled module class.
 */
package com.taobao.message.ui.biz;

import com.taobao.message.container.annotation.annotaion.ModuleTag;

@ModuleTag(name = "com.taobao.message.ui.biz.precompile.MessageUIBiz")
public class Constants {
}
