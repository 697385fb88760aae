/*
 * Registers the native page router as a boot bundle named native_router that depends on core_base.
 * At execute level 1, a single PageRouterProcessor is passed to Nav.a twice: once cast as
 * NavPreprocessor, and once cast as NavHooker with 1. Other levels do nothing.
 */
package com.daldafen.lite.router.boot;

import android.app.Application;

import com.daldafen.lite.module.core.boot.BaseBundle;
import com.daldafen.lite.router.nav.PageRouterProcessor;
import com.taobao.android.nav.Nav;

public class BundleNativeRouter extends BaseBundle {

    @Override
    public void dependency(String versionName) {
        addDepends("core_base");
    }

    @Override
    public String getName() {
        return "native_router";
    }

    @Override
    public void syncInit(Application application) {

    }

    @Override
    public void execute(int level) {
        if(level == 1) {
            PageRouterProcessor processor = new PageRouterProcessor();
            Nav.a((Nav.NavPreprocessor) processor);
            Nav.a((Nav.NavHooker) processor, 1);
        }
    }

    @Override
    public String[] processList() {
        return new String[0];
    }
}
