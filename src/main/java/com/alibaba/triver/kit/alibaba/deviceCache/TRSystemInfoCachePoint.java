/*
 * Serves a ready answer for the getSystemInfo JS API; any other API name gets null. For
 * getSystemInfo it builds an ExtraSystemInfo from the active page's start params (or the app's),
 * the title and tab bar sizes, the render view height, the product version and device ability
 * values. It passes that with the active page's activity to a lazily created SystemInfoService,
 * which builds the returned JSONObject. The battery level comes from one static receiver,
 * registered on the first request. Later requests read the static percentage that each battery
 * broadcast updates.
 */
package com.alibaba.triver.kit.alibaba.deviceCache;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.ViewSpecProvider;
import com.alibaba.ariver.app.api.ui.ViewUtils;
import com.alibaba.ariver.commonability.core.service.SystemInfoService;
import com.alibaba.ariver.commonability.device.proxy.RVCommonAbilityProxy;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.v8worker.JSApiCachePoint;
import com.alibaba.fastjson.JSONObject;

public class TRSystemInfoCachePoint implements JSApiCachePoint {
    private static final String TAG = "SystemInfoCache";
    private SystemInfoService mSystemInfoService;
    /**
     * Static, so every instance shares it. It stays 0 until the first battery reading arrives.
     */
    private static int sCachedBatteryPercentage = 0;

    /**
     * Becomes true after the first registerReceiver call, so later requests skip registering and
     * read the cached value. The unregister task sets it back to false.
     */
    private static boolean sBatteryBroadcastRegistered = false;

    /**
     * Kept as a single static object so the exact instance that was registered can later be passed
     * to unregisterReceiver.
     */
    private static final BroadcastReceiver sBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                // Integer percentage of level over scale. For example, level 37 with scale 50
                // gives 3700 / 50 = 74.
                sCachedBatteryPercentage = (level * 100) / scale;

                RVLogger.d(TAG, "ACTION_BATTERY_CHANGED..." + sCachedBatteryPercentage);
            }
        }
    };

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {
    }

    /**
     * True only when the start param "enableTabBar" is exactly "YES" (case-sensitive) and the app
     * is on its first page. A null app or null start params gives false.
     */
    private boolean enableTabBar(App app) {
        if (app != null) {
            Bundle bundle = app.getStartParams();
            if (bundle != null) {
                return TextUtils.equals(bundle.getString("enableTabBar"), "YES") && app.isFirstPage();
            }
        }
        return false;
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registerReceiver also returns the latest
     * battery intent right away. That gives a value on the first call without waiting for the next
     * broadcast.
     */
    private int getCurrentBatteryPercentage() {
        if (sBatteryBroadcastRegistered) {
            return sCachedBatteryPercentage;
        }

        try {
            Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
            IntentFilter batteryFilter = new IntentFilter();
            batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryIntent = context.registerReceiver(sBroadcastReceiver, batteryFilter);
            // The flag is set before the returned intent is read. So even if reading it fails,
            // later calls skip registration and return the cached value.
            sBatteryBroadcastRegistered = true;

            if (Intent.ACTION_BATTERY_CHANGED.equals(batteryIntent.getAction())) {
                int level = batteryIntent.getIntExtra("level", 0);
                int scale = batteryIntent.getIntExtra("scale", 100);
                sCachedBatteryPercentage = (level * 100) / scale;

                return sCachedBatteryPercentage;
            }
        } catch (Exception e) {
            // On failure it falls through and returns the cached value, which is 0 if no reading
            // has succeeded yet.
            RVLogger.e("getCurrentBatteryPercentage...e=" + e);
        }
        return sCachedBatteryPercentage;
    }

    private void unregisterBroadcastReceiver() {
        // Unregistering runs on the NORMAL executor, and the flag is checked inside the task. If
        // the receiver is not registered when the task runs, it does nothing.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NORMAL).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (sBatteryBroadcastRegistered) {
                        Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
                        context.unregisterReceiver(sBroadcastReceiver);
                        sBatteryBroadcastRegistered = false;
                    }
                } catch (Throwable e) {
                    RVLogger.e(TAG ,"unregisterBroadcastReceiver...e=" + e);
                }
            }
        });
    }

    @Override
    public JSONObject getJsapiCacheData(String apiScope, String apiName, App app) {
        // Only the getSystemInfo API is answered here.
        if (!TextUtils.isEmpty(apiName) && TextUtils.equals(apiName, "getSystemInfo")) {
            if (mSystemInfoService == null) {
                mSystemInfoService = new SystemInfoService();
            }

            SystemInfoService.ExtraSystemInfo info = SystemInfoService.ExtraSystemInfo.create();

            // The active page's start params take priority, so values like fullscreen or
            // transparent title reflect the page being shown rather than the app launch.
            Bundle bundle = null;
            if (app.getActivePage() != null && app.getActivePage().getStartParams() != null) {
                bundle = app.getActivePage().getStartParams();
            } else {
                bundle = app.getStartParams();
            }
            // Bundle.getInt returns 0 when "nxNavigationBarStatus" is absent.
            info.navigateStatus = bundle.getInt("nxNavigationBarStatus");
            info.enableTabBar = this.enableTabBar(app);
            info.fullScreen = bundle.getBoolean("fullscreen", false);
            info.currentBattery = getCurrentBatteryPercentage();

            boolean transparentTitle = ViewUtils.isTransparentTitle(bundle, bundle.getString("transparentTitle"));
            info.transparentTitle = transparentTitle;

            if (app.getAppContext() != null && app.getAppContext().getViewSpecProvider() != null) {
                ViewSpecProvider spec = app.getAppContext().getViewSpecProvider();
                info.titleBarHeight = spec.getTitleBarRawHeight();

                int heightSize = 0;
                // The tab bar height is held as a View.MeasureSpec. A spec of 0 is treated as no
                // tab bar and gives height 0; otherwise only the size part is kept, dropping the
                // mode bits.
                int tabBarHeightSpec = spec.getTabBarHeightSpec();
                if (tabBarHeightSpec != 0) {
                    heightSize = View.MeasureSpec.getSize(tabBarHeightSpec);
                }
                info.tabBarHeight = heightSize;
            }

            Page currentPage = app.getActivePage();
            if (currentPage != null && currentPage.getRender() != null && currentPage.getRender().getView() != null) {
                info.webViewHeight = currentPage.getRender().getView().getHeight();
            }

            RVEnvironmentService rvEnv = RVProxy.get(RVEnvironmentService.class);
            if (rvEnv != null) {
                info.versionName = rvEnv.getProductVersion();
            }

            RVCommonAbilityProxy abilityProxy = RVProxy.get(RVCommonAbilityProxy.class);
            if (abilityProxy != null) {
                info.appAlias = abilityProxy.getAppAlias();
                info.performance = abilityProxy.getDevicePerformance();
                info.language = abilityProxy.getLocalLanguage();
                info.fontSizeSetting = abilityProxy.getFontSizeSetting();
            }
            info.appId = app.getAppId();

            // Stays null when there is no active page or it has no activity, even though the info
            // object was filled.
            JSONObject ret = null;
            if (app.getActivePage() != null && app.getActivePage().getPageContext().getActivity() != null) {
                Activity activity = app.getActivePage().getPageContext().getActivity();
                ret = mSystemInfoService.getSystemInfo(activity, info);
            }
            RVLogger.e(TAG,"getJsapiCacheData");
            return ret;
        }
        return null;
    }
}
