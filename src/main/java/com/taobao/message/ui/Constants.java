/*
 * Holds no members; it only carries the module tag annotation for this UI module.
 */
package com.taobao.message.ui;

import com.taobao.message.container.annotation.annotaion.ModuleTag;

@ModuleTag(name = "com.taobao.message.ui.precompile.MessageUI")
public class Constants {
}
