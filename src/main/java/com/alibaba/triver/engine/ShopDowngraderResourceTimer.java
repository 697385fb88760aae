/*
 * Arms a one-shot java.util.Timer for a shop app. When it fires, the task checks the app's launch
 * monitor data, and if the "packageLoadFinish" point has not been recorded it hands the app to
 * ShopEngineDowngrader.downgradeToWeex. The delay in seconds comes from TBShopOrangeController,
 * keyed by the tier from ShopEngineDowngrader.getDeviceLevel. Calling destroy before the delay
 * ends stops the check.
 */
package com.alibaba.triver.engine;

import com.alibaba.ariver.app.api.App;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.orange.TBShopOrangeController;
import com.alibaba.triver.kit.api.utils.TRiverUrlUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ShopDowngraderResourceTimer {

    //预加载的timer
    private volatile Timer resourceLoadTimer;

    public void destroy() {
        // A second call finds the field null and does nothing. cancel drops the task if it has not
        // run yet.
        if (resourceLoadTimer != null) {
            resourceLoadTimer.cancel();
            resourceLoadTimer = null;
        }
    }

    /**
     * 设置一个Timer，当在一定时间间隔内资源还没加载完，就降级到WEEX并终止该App
     */
    public void setShopResourceLoadDowngradeTimer(final App app) {
        if (app != null && !app.isDestroyed()) {
            // Apps that are null, destroyed or not shops get no timer at all.
            if (!TRiverUrlUtils.isShop(app)) {
                return;
            }

            resourceLoadTimer = new Timer();
            final TimerTask timeOutDowngrade = new TimerTask() {
                @Override
                public void run() {
                    if (app != null) {
                        // This runs on the Timer's own background thread. With no monitor data,
                        // nothing is downgraded.
                        LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getSubMonitorData(app);
                        //如果发现还没达到资源加载到位的点，就降级
                        if (launchMonitorData != null && !launchMonitorData.containsKey("packageLoadFinish")) {
                            //降级到WEEX
                            ShopEngineDowngrader.downgradeToWeex(app, null);
                        }
                    }
                }
            };
            int level = ShopEngineDowngrader.getDeviceLevel();
            if (null != resourceLoadTimer) {
                // The configured seconds are turned into milliseconds. For example, a configured 5
                // gives a delay of 5000 ms.
                resourceLoadTimer.schedule(timeOutDowngrade, TBShopOrangeController.getResourceTimeOutDowngradeWeexShopDuration(level) * 1000);
            }

        }
    }


}
