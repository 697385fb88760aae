/*
 * Registers the launcher module, named "biz_launcher", which depends on the account and base
 * modules and does nothing at synchronous init. Its only work runs at start point 4, where the ad
 * presenter singleton is prepared and then started.
 */
package com.daldafen.lite.module.launcher;

import android.app.Application;

import com.daldafen.lite.module.core.boot.BaseBundle;
import com.daldafen.lite.module.launcher.ad.AdPresenter;

public class BundleLauncher extends BaseBundle {

    @Override
    public String getName() {
        return "biz_launcher";
    }

    /**
     * 进程列表
     */
    @Override
    public String[] processList() {
        return null;
    }

    /**
     * 配置依赖
     */
    @Override
    public void dependency(String target) {
        addDepends("service_account");
        addDepends("core_base");
    }

    /**
     * 同步初始化
     */
    @Override
    public void syncInit(Application app) {
    }

    @Override
    public void execute(int target) {
        // 启动点 4 时处理广告
        if (target == 4) {
            AdPresenter.getInstance().prepare();
            AdPresenter.getInstance().start();
        }
    }
}
