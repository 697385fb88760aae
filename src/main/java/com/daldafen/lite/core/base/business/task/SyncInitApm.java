/*
 * Starts performance monitoring and reporting, then arranges a one-time boot-finished step that
 * launches the launcher stage and delayed config loading. initApm registers page names, sets up
 * the sending service and the APM initiator from a parameter map, and installs two APM listeners.
 * The boot-finished runnable is posted on the main looper to run six seconds later. If the launch
 * state moves from 0 to 4 first, the launch listener runs it at once. The static bootFinished flag
 * keeps the listener from running it a second time.
 */
package com.daldafen.lite.core.base.business.task;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.motu.tbrest.SendService;
import com.daldafen.lite.core.base.business.config.BaseAppContext;
import com.daldafen.lite.core.base.business.config.ConfigManager;
import com.daldafen.lite.core.hint.IHintService;
import com.daldafen.lite.module.container.api.IContainerService;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.daldafen.lite.module.coreboot.boot.QnLauncher;
import com.daldafen.lite.module.coreboot.kernel.LauncherManager;
import com.taobao.application.common.Apm;
import com.taobao.application.common.ApmManager;
import com.taobao.monitor.adapter.OtherAppApmInitiator;
import com.taobao.monitor.impl.logger.Logger;
import com.taobao.monitor.impl.processor.launcher.PageList;
import com.taobao.orange.ConfigCenter;
import com.ut.device.UTDevice;

import java.util.HashMap;

public class SyncInitApm {

    /**
     * Bound to the main looper, so the delayed boot-finished work runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable bootFinishedRunnable = new Runnable() {
        @Override
        public void run() {
            // Set first, so the launch listener's fallback sees the work as done even while it is
            // still running.
            bootFinished = true;
            long startTime = System.currentTimeMillis();

            String processName = BaseAppContext.getProcessName();
            QnLauncher launcher = LauncherManager.getInstance().createLauncher(BaseAppContext.getApplication(), 4, processName);
            if (launcher != null) {
                launcher.launch(BaseAppContext.getApplication(), 4, processName);
            }

            ConfigCenter.getInstance().delayLoadConfig();

            if (BaseAppContext.isDebug()) {
                String message = "mBootFinishedRunnable Time:" + (System.currentTimeMillis() - startTime);
            }
        }
    };

    public void initApm() {
        PageList.a("com.daldafen.lite.module.launcher.InitActivity");
        PageList.c("com.ali.user.mobile.login.ui.UserLoginActivity");
        PageList.c("com.daldafen.lite.router.tabbed.homepage.ui.activity.MainActivity");
        //Apm及网络相关初始化
        Application application = BaseAppContext.getApplication();
        String releaseId = String.valueOf(BaseAppContext.getAppId());
        // The reporting key is the configured app key with "@android" appended; for example, key
        // "123" gives "123@android".
        String appKey = ConfigManager.getInstance().getAppKey() + "@android";
        String appSecret = ConfigManager.getInstance().getAppKey();
        String version = BaseAppContext.getVersionName();
        SendService.b().a(BaseAppContext.getApplication(), appKey, appSecret, version, releaseId, "");
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", UTDevice.getUtdid(application));
        params.put("onlineAppKey", "YOUR_APP_KEY");
        params.put("appVersion", version);
        params.put("appBuild", "0.0.1");
        params.put("process", "com.taobao.taoshehui");
        params.put("ttid", ConfigManager.getInstance().buildAppTtid());
        params.put("channel", "701415");
        params.put("appPatch", "0.0.0.1");
        new OtherAppApmInitiator().init(application, params);
        if (BaseAppContext.isDebug()) {
            Logger.setEnabled(true);
        }
        ApmManager.a(new Apm.OnApmEventListener() {
            @Override
            public void onEvent(int event) {
                // Event 2 sets the badge count to 0, and event 1 hands off to the container
                // service's background handling; all other events are ignored.
                if (event == 2) {
                    ServiceManager.getService(IHintService.class).showBadger(BaseAppContext.getApplication(), 0);
                } else if (event == 1) {
                    ServiceManager.getService(IContainerService.class).handleBackground();
                }
            }
        });
        // Six-second timer for boot completion; the launch listener below may run the work sooner.
        handler.postDelayed(bootFinishedRunnable, 6000);
        ApmManager.a(new Apm.OnAppLaunchListener() {
            @Override
            public void onLaunchChanged(int oldState, int newState) {
                String message = "onLaunchChanged:" + oldState + " " + newState;
                if (oldState == 0 && newState == 4) {
                    //兜底逻辑，防止BootFinished未触发
                    if (!bootFinished) {
                        bootFinished = true;
                        // Cancels the pending post before running inline, so the work does not run
                        // again when the timer fires.
                        handler.removeCallbacks(bootFinishedRunnable);
                        bootFinishedRunnable.run();
                    }
                }
            }
        });
    }

    /**
     * Static, so it outlives any one instance: once it is set, the launch listeners of later
     * instances in the process skip the inline run.
     */
    private static boolean bootFinished = false;

}
