/*
 * Boot bundle named "core_base" that sets up the base SDKs. syncInit initialises Globals, applies
 * debug-only StrictMode and TLog settings, registers activity tracking with ActivityTaskMgr, and
 * then starts APM. execute runs tracker and crash-reporter initialisation at stage 1. Every step
 * reads the application or the debug flag from BaseAppContext, so that context must be built
 * before this bundle runs.
 */
package com.daldafen.lite.core.base;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;

import com.daldafen.lite.core.base.business.config.BaseAppContext;
import com.daldafen.lite.core.base.business.crash.InitCrashReporter;
import com.daldafen.lite.core.base.business.log.LogUtil;
import com.daldafen.lite.core.base.business.task.ActivityTaskMgr;
import com.daldafen.lite.core.base.business.task.SyncInitApm;
import com.daldafen.lite.core.base.business.ut.InitTracker;
import com.daldafen.lite.module.core.boot.BaseBundle;
import com.taobao.tao.Globals;
import com.taobao.tao.log.TLogInitializer;

import java.util.Objects;

public class BundleCoreBase extends BaseBundle {
    @Override
    public String getName() {
        return "core_base";
    }

    @Override
    public void dependency(String universeClassName) {
        LogUtil.logDebug("boot", "BundleCoreBase dependency()");
        this.addDepends(null);
    }

    @Override
    public void syncInit(Application application) {
        LogUtil.logDebug("boot", "BundleCoreBase init()");
        initBaseSDK();
        new SyncInitApm().initApm();
    }

    @Override
    public void execute(int stage) {
        LogUtil.logDebug("boot", "BundleCoreBase execute()" + stage);
        // Only stage 1 does any work; other stages only log. The crash reporter reads the app key
        // and ttid from ConfigManager, whose first use builds those values from BaseAppContext.
        if (stage == 1) {
            new InitTracker(BaseAppContext.getApplication()).run();
            new InitCrashReporter().run();
        }
    }

    @Override
    public String[] processList() {
        return new String[0];
    }

    private void initBaseSDK() {
        // requireNonNull makes a missing class loader fail here with NullPointerException instead
        // of passing null into Globals.
        Globals.a(BaseAppContext.getApplication(), Objects.requireNonNull(BundleCoreBase.class.getClassLoader()));
        // The API check (level 28, P, or higher) is needed because detectNonSdkApiUsage exists
        // only from that level.
        if (BaseAppContext.isDebug() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // In debug builds, log usage of non-SDK APIs
            StrictMode.setVmPolicy(
                    new StrictMode.VmPolicy.Builder()
                            .detectNonSdkApiUsage()
                            .penaltyLog()
                            .build()
            );
        }
        if (BaseAppContext.isDebug()) {
            TLogInitializer temp = TLogInitializer.getInstance();
            temp.setDebugMode(true);
        }
        // Timing starts here, after the Globals, StrictMode and TLog setup, so the measured span
        // covers only the lifecycle registration.
        long startTime = System.currentTimeMillis();
        // Activities are added to ActivityTaskMgr when created and removed when destroyed, so it
        // holds the activities created after this registration that are not yet destroyed; the
        // other callbacks stay empty.
        BaseAppContext.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityTaskMgr.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityTaskMgr.getInstance().removeActivity(activity);
            }
        });
        String logStr = "initBaseSDK time:" + (System.currentTimeMillis() - startTime) + " " + BaseAppContext.isDebug();
    }


}
