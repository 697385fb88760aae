/*
 * Registers the picture-synthesis component as the bundle "component_synthesis_pic". It depends on
 * "core_image" whatever process is passed, lists no processes, and its execute and init methods do
 * nothing.
 */
package com.daldafen.lite.component.synpic;

import android.app.Application;

import com.daldafen.lite.module.core.boot.BaseBundle;

public class BundleSynPic extends BaseBundle{
    @Override
    public String getName() {
        return "component_synthesis_pic";
    }

    @Override
    public void execute(int type) {

    }

    @Override
    public String[] processList() {
        return new String[]{};
    }

    @Override
    public void dependency(String process) {
        addDepends("core_image");
    }

    @Override
    public void syncInit(Application application) {

    }

}
