/*
 * The Application entry point. onCreate first builds BaseAppContext with this application, the
 * debug flag and the package version, and records the process name. Only after that does it create
 * and run the launcher for this process. The dynamic config listener is registered last.
 */
package com.taobao.tao;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.daldafen.lite.core.base.business.config.BaseAppContext;
import com.daldafen.lite.core.base.business.config.ConfigManager;
import com.daldafen.lite.core.base.utils.ProcessUtils;
import com.daldafen.lite.module.coreboot.boot.QnLauncher;
import com.daldafen.lite.module.coreboot.kernel.BootDynamicConfigManager;
import com.daldafen.lite.module.coreboot.kernel.LauncherManager;
import com.taobao.android.lifecycle.PanguApplication;

/**
 * 应用入口：填好BaseAppContext后构建并执行启动点1(AppOncreate)的launcher，启动点2由InitActivity执行
 */
public class TaoApplication extends PanguApplication {

    /**
     * Read from ConfigManager on each call, so it returns whatever ttid that config holds at that
     * moment.
     */
    public static String getTTID() {
        return ConfigManager.getInstance().getAppTtid();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String processName = ProcessUtils.getCurrentProcessName(this);
        BaseAppContext.Builder builder = BaseAppContext.newBuilder()
                .setApplication(this)
                .setDebug((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            builder.setVersionName(info.versionName).setVersionCode(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Built before setContext and the launcher, so start point 1 runs with the context already
        // filled.
        builder.build();
        BaseAppContext.setProcessName(processName);

        BootDynamicConfigManager.getInstance().setContext(this);
        QnLauncher launcher = LauncherManager.getInstance().createLauncher(this, 1, processName);
        // A null launcher or an already finished start point 1 skips launch, so start point 1 is
        // not run twice.
        if (launcher != null && !launcher.isStartPointFinished(1)) {
            launcher.launch(this, 1, processName);
        }
        // Registered after the launch, so config changes are listened for only once start point 1
        // has been handled.
        BootDynamicConfigManager.getInstance().registerConfigListener();
    }
}
