/*
 * Boot bundle that, when execute runs for process id 1, sets up the log uploader and then the TLog
 * logger, reading the application, environment, app key, process name, version and debug flag
 * through AppContext. It depends on the core_push bundle and does nothing in syncInit. Uploader
 * globals and environment are registered first, TLog is configured and built next, and the
 * uploader and message sender are attached last.
 */
package com.daldafen.lite.core.log;

import android.app.Application;

import com.daldafen.lite.core.log.appinfo.AppContext;
import com.daldafen.lite.module.core.boot.BaseBundle;
import com.taobao.android.tlog.message.TLogMessage;
import com.taobao.android.tlog.uploader.TLogUploader;
import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.TLogInitializer;
import com.brinoro.export.UploaderGlobal;
import com.brinoro.portal.UploaderDependencyImpl;
import com.brinoro.portal.UploaderEnvironmentImpl2;
import com.ut.device.UTDevice;

public class BundleLog extends BaseBundle {
    @Override
    public void dependency(String bundleName) {
        addDepends("core_push");
    }

    @Override
    public void syncInit(Application application) {

    }

    @Override
    public void execute(int processId) {
        // Any other process id leaves logging unconfigured by this bundle.
        if (processId == 1) {
            UploaderGlobal.a(AppContext.getApplication());
            UploaderGlobal.a(AppContext.getEnvironment(), AppContext.getAppKey());
            // Gets the same AppContext environment value passed above, then is wrapped with the
            // application into the dependency object.
            UploaderEnvironmentImpl2 environment = new UploaderEnvironmentImpl2(AppContext.getApplication());
            environment.a(AppContext.getEnvironment());

            UploaderGlobal.a(new UploaderDependencyImpl(AppContext.getApplication(), environment));

            // 日志级别
            final LogLevel logLevel =  LogLevel.W;
            final String processName = AppContext.getProcessName();

            // These values are set on the shared TLogInitializer singleton before the builder
            // below runs init.
            TLogInitializer.getInstance().accsServiceId = "ha-remote-debug";
            TLogInitializer.getInstance().ossBucketName = "motu-debug-log";
            TLogInitializer.getInstance().changeRsaPublishKey(
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQClobsm8XIhIAwTVwvRYVH5PWNefw7b7Us6PSC830rTbWPa2jlifUjzORbqTbeGN62Ns79p9ibXclU7F1thrsnFD5eqoyPwSC5+vSGWsmMds1TMisQxclr2e7wEcvxCKF9mHeM0/MVQF7P9oenKqLRLThxZbNiCNDmYjMIsGSrbEQIDAQAB");
            // Only debug builds turn debug output on here, and release builds leave the mode
            // untouched.
            if (AppContext.isDebug()) {
                // 开启Log输出
                TLogInitializer.getInstance().setDebugMode(true);
            }


            // 初始化日志配置
            TLogInitializer.getInstance()
                    // 初始化传入Application
                    .builder(AppContext.getApplication(), logLevel, "logs", processName, AppContext.getAppKey(), AppContext.getVersionName())
                    .setApplication(AppContext.getApplication())
                    // 传入秘钥
                    .setSecurityKey("YOUR_SECURITY_KEY")
                    .setUtdid(UTDevice.getUtdid(AppContext.getApplication()))
                    .init();

            // Attached after init, to the same singleton instance.
            TLogUploader tLogUploader = new TLogUploader();
            TLogInitializer.getInstance().setLogUploader(tLogUploader);
            TLogMessage tLogMessage = new TLogMessage();
            TLogInitializer.getInstance().setMessageSender(tLogMessage);
        }


    }

    @Override
    public String getName() {
        // Name other bundles list to depend on this one, just as this bundle lists core_push.
        return "core_log";
    }


    @Override
    public String[] processList() {
        return null;
    }
}
