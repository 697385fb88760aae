/*
 * Empty class whose only role is to carry a module tag annotation.
 */
package com.taobao.message.ui.messageflow.view.extend;

import com.taobao.message.container.annotation.annotaion.ModuleTag;

@ModuleTag(name = "com.taobao.message.ui.precompile.MessageView")
public class Constants {
}
