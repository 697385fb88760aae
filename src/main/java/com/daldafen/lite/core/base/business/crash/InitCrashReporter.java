/*
 * Runnable that configures the Motu crash reporter with debug, log-dump and ANR options and
 * enables it for the application. The app key and ttid come from ConfigManager, so running it
 * triggers ConfigManager's first-use setup if nothing has triggered it yet. If the app key is
 * missing, the first identifier becomes "null@android" through string concatenation.
 */
package com.daldafen.lite.core.base.business.crash;

import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;
import com.daldafen.lite.core.base.business.config.BaseAppContext;
import com.daldafen.lite.core.base.business.config.ConfigManager;

public class InitCrashReporter implements Runnable {

    @Override
    public void run() {
        ReporterConfigure reporterConfigure = new ReporterConfigure();
        reporterConfigure.setEnableDebug(true);
        reporterConfigure.setEnableDumpSysLog(true);
        reporterConfigure.setEnableDumpRadioLog(true);
        reporterConfigure.setEnableDumpEventsLog(true);
        reporterConfigure.setEnableCatchANRException(true);
        reporterConfigure.setEnableANRMainThreadOnly(true);
        reporterConfigure.setEnableDumpAllThread(true);
        reporterConfigure.enableDeduplication = false;
        reporterConfigure.isCloseMainLooperSampling = false;

        // Both key arguments use ConfigManager's app key, the first with an "@android" suffix
        // added, and the sixth argument is null.
        MotuCrashReporter.getInstance().enable(BaseAppContext.getApplication(),
                ConfigManager.getInstance().getAppKey() + "@android",
                ConfigManager.getInstance().getAppKey(),
                BaseAppContext.getVersionName(),
                ConfigManager.getInstance().getAppTtid(),
                null,
                reporterConfigure
        );
    }
}
