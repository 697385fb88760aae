/*
 * Arms a one-shot java.util.Timer for a shop app. When it fires, the task downgrades the app
 * through ShopEngineDowngrader.downgradeToWeex if its launch monitor data still lacks the
 * "appLoaded" point. The delay in seconds is the runtime timeout from TBShopOrangeController for
 * the tier from getDeviceLevel. destroy cancels the pending check and clears the field.
 */
package com.alibaba.triver.engine;

import com.alibaba.ariver.app.api.App;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.orange.TBShopOrangeController;
import com.alibaba.triver.kit.api.utils.TRiverUrlUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ShopDowngraderRuntimeTimer {

    //运行时加载的timer
    private volatile Timer runtimeTimer;

    public void destroy(){
        // A second call finds the field null and does nothing. cancel drops the task if it has not
        // run yet.
        if (runtimeTimer !=null){
            runtimeTimer.cancel();
            runtimeTimer = null;
        }
    }

    /**
     * 设置一个Timer，当在一定时间间隔内App还没加载完，就降级到WEEX并终止该App
     */
    public void setShopRuntimeDowngradeTimer(final App app) {
        if (app != null && !app.isDestroyed()) {
            // No timer is created for null, destroyed or non-shop apps.
            if (!TRiverUrlUtils.isShop(app)){
                return ;
            }
            runtimeTimer = new Timer();
            final TimerTask timeOutDowngrade = new TimerTask() {
                @Override
                public void run() {
                    if (app != null) {
                        // This runs on the Timer thread. With missing monitor data, no downgrade
                        // happens.
                        LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getSubMonitorData(app);
                        //如果发现还没达到App加载完成的点，就降级
                        if (launchMonitorData != null && !launchMonitorData.containsKey("appLoaded")) {
                            //降级到WEEX
                            ShopEngineDowngrader.downgradeToWeex(app, null);
                        }
                    }
                }
            };
            int level = ShopEngineDowngrader.getDeviceLevel();
            if (null != runtimeTimer) {
                // Seconds are turned into milliseconds. For example, a configured 8 schedules the
                // check 8000 ms out.
                runtimeTimer.schedule(timeOutDowngrade, TBShopOrangeController.getRuntimeTimeOutDowngradeWeexShopDuration(level) * 1000);
            }

        }
    }

}
