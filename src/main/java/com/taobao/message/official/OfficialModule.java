/*
 * Registers this module's precompiled exports through OfficialExportCRegister when
 * injectDependencies is called.
 */
package com.taobao.message.official;

import com.taobao.message.container.annotation.annotaion.ModuleTag;
import com.taobao.message.ui.precompile.OfficialExportCRegister;

@ModuleTag(name = "com.taobao.message.ui.precompile.Official")
public class OfficialModule {

    public static void injectDependencies() {
        OfficialExportCRegister.register();
    }
}
