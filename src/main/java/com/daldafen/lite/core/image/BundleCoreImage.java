/*
 * Startup bundle named core_image that depends on core_base, and whose synchronous init step hands
 * the application context to Phenix. initImage can also be called directly. It is synchronized and
 * guarded by sInited, so Phenix.instance().with is called only until one call succeeds.
 */
package com.daldafen.lite.core.image;

import android.app.Application;

import com.daldafen.lite.core.base.business.config.BaseAppContext;
import com.daldafen.lite.module.core.boot.BaseBundle;
import com.taobao.phenix.intf.Phenix;

/**
 * 图片库启动bundle：同步初始化时以应用上下文初始化Phenix
 */
public class BundleCoreImage extends BaseBundle {
    public static volatile boolean sInited;

    @Override
    public String getName() {
        return "core_image";
    }

    @Override
    public void dependency(String name) {
        addDepends("core_base");
    }

    @Override
    public void syncInit(Application application) {
        initImage();
    }

    @Override
    public void execute(int stage) {
    }

    @Override
    public String[] processList() {
        return new String[0];
    }

    public static synchronized void initImage() {
        if (sInited) {
            return;
        }
        Phenix.instance().with(BaseAppContext.getApplication());
        // Set only after Phenix.with returns, so a throwing call leaves it false and a later call
        // retries.
        sInited = true;
    }
}
