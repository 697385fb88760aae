/*
 * Starts static data prefetch for a mini-program URL by handing its API list to TSchedule under
 * the "triver" scope, once the input is valid and the remote switch allows it. TSchedule later
 * reports each hit or miss through a callback. The callback logs a flow event with the app id and
 * forwards the same text to IPrefetchResultProxy. The method returns false only for invalid input
 * or a closed switch; it returns true otherwise, even if TSchedule refuses or an exception is
 * thrown.
 */
package com.alibaba.triver.kit.alibaba.prefetch;

import android.net.Uri;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.proxy.IPrefetchResultProxy;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.point.DataPreloadPoint;
import com.taobao.android.tschedule.TSchedule;
import com.taobao.android.tscheduleprotocol.ScheduleProtocolCallback;

import java.util.HashMap;
import java.util.List;

public class DataPreloadExtension implements DataPreloadPoint {
    /**
     * Passes null as the first argument, and any error is caught here so reporting cannot break
     * the prefetch callback.
     */
    private static void addResultIntoApp(String resultMsg) {
        try {
            RVProxy.get(IPrefetchResultProxy.class).addStaticPrefetchResult(null, resultMsg);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    @Override
    public boolean onPreload(String url, long timestamp, List<JSONObject> apiList) {
        // A null URL, null list or empty list is rejected and logged without an app id.
        if (url == null || apiList == null || apiList.size() <= 0) {
            RVProxy.get(RVMonitor.class).flowLog("PREFETCH_ERROR", "config error", "DataPrefetch", null, null, null);
            return false;
        }
        try {
            Uri requestUri = Uri.parse(url);
            // The app id is read before the switch check and is final so the anonymous callback
            // can attach it to its flow logs.
            final String appId = TRiverUtils.getAppId(requestUri);

            if (!TROrangeController.enableDataPreload()) {
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Prefetch", "dataPreload close");
                return false;
            }

            boolean ret = TSchedule.preloadWithConfig("triver", url, apiList, new Object[]{new ScheduleProtocolCallback() {
                @Override
                public void onPreload(ScheduleProtocolCallbackType type, HashMap<String, String> info) {
                    try {
                        // Every callback type other than TYPE_HIT is reported as a miss.
                        String eventName = type == ScheduleProtocolCallbackType.TYPE_HIT ? "PREFETCH_HIT" : "PREFETCH_MISS";
                        String msg = "";
                        if (info != null) {
                            // The message is the type name, plus the info map as JSON when
                            // present, for example TYPE_HIT:{"k":"v"}.
                            msg = type + ":" + JSON.toJSONString(info);
                        } else {
                            msg = type + "";
                        }
                        RVProxy.get(RVMonitor.class).flowLog(eventName, msg, "DataPrefetch", appId, null, null);
                        // The event name and message are joined by a newline in the stored result
                        // text.
                        DataPreloadExtension.addResultIntoApp(eventName + "\n" + msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }});
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Prefetch", "static prefetch start : " + ret);
            // ret tells whether TSchedule accepted the request. Acceptance logs the number of
            // APIs; refusal logs a start error.
            if (ret) {
                RVProxy.get(RVMonitor.class).flowLog("PREFETCH_START", "prefetch size " + apiList.size(), "DataPrefetch", appId, null, null);
            } else {
                RVProxy.get(RVMonitor.class).flowLog("PREFETCH_ERROR", "prefetch start error", "DataPrefetch", appId, null, null);
            }
        } catch (Exception e) {
            RVLogger.e("Triver:Preload", "DataPreloadExtension onPreload error", e);
        }
        // Also reached when ret was false or an exception was caught above.
        return true;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
