/*
 * Moves a shop app over to a downgrade page and rates the device for the timeout timers.
 * downgradeToWeex acts only on shop apps when remote config allows it. It records a
 * "shopDowngrade" point in the app's launch monitor data so later calls for that app stop early.
 * It then has the app's DowngradePoint extension open the target URL and exits the app 500 ms
 * later on the main thread. getDeviceLevel maps the device score to tier 0, 1 or 2.
 */
package com.alibaba.triver.engine;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.app.TriverLoadingController;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.orange.TBShopOrangeController;
import com.alibaba.triver.kit.api.proxy.IDeviceInfoProxy;
import com.alibaba.triver.kit.api.utils.TRiverUrlUtils;

import java.util.HashMap;
import java.util.Map;

public class ShopEngineDowngrader {

public static void downgradeToWeex(final App app, String url){
    if (app !=null) {
        if (TRiverUrlUtils.isShop(app) && TBShopOrangeController.shopCanDowngrade()) {
            LaunchMonitorData splitSubProcessMonitorData = LaunchMonitorUtils.getSubMonitorData(app);
            //利用数据监控的native缓存
            if (splitSubProcessMonitorData == null || splitSubProcessMonitorData !=null && !splitSubProcessMonitorData.containsKey("shopDowngrade") && app !=null && !app.isDestroyed()) {
                if (splitSubProcessMonitorData!=null){
                    splitSubProcessMonitorData.addPoint("shopDowngrade");
                }
                if (TextUtils.isEmpty(url)){
                    // Without a caller URL, the target is the configured downgrade URL with the
                    // app's own URL parameters appended.
                    url = TBShopOrangeController.getDowngradeShopUrl() + TRiverUrlUtils.getUrlParams(app);
                }

                TriverLoadingController.DowngradePoint downgradePoint = ExtensionPoint.as(TriverLoadingController.DowngradePoint.class).node(app).create();
                // Every "_ariver_appid" substring in the target becomes "ariver_appid" before it
                // is opened.
                downgradePoint.downgradeTo(url.replace("_ariver_appid","ariver_appid"));
                Handler handler = new Handler(Looper.getMainLooper());
                // The exit is posted 500 ms after downgradeTo, on the main looper. It checks
                // isDestroyed again because the app may have closed in the meantime.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (app !=null && !app.isDestroyed()){
                            app.exit();
                        }
                    }
                },500);
            }
        }
    }
}

    public static int getDeviceLevel(){
        final Map<String, Integer> levels = new HashMap<String, Integer>(){{
            put("top", 0);
            put("medium", 1);
            put("bottom", 2);
        }};
        // Any Throwable from the proxy lookup or score call is swallowed, and the method then
        // returns 1 (medium).
        try {
            int score = RVProxy.get(IDeviceInfoProxy.class).getDeviceScore();
            // A score of 80 or more gives 0, 60 to 79 gives 1, and below 60 gives 2. For example,
            // 72 gives 1.
            if(score>=80){
                return levels.get("top");
            }else if(score>=60){
                return levels.get("medium");
            }else{
                return levels.get("bottom");
            }
        }catch (Throwable throwable){
        }
        //默认返回中端机
        return levels.get("medium");

    }


}
