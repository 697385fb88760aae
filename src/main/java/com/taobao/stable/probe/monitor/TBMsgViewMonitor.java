/*
 * Entry point that gates view-tree scans and hands the results to an observer. The constructor
 * decides once whether probing is on: it is on if the value from getUtdidFull contains this
 * process's name, and otherwise it follows the config switch. monitorView drops the call when
 * probing is off, when the info is null, or when a service-wide filter point names a different
 * root point. It then asks TBMsgViewAnalyzer to scan the view, and on success it stores the
 * scanned element on the info and passes the info to the observer.
 */
package com.taobao.stable.probe.monitor;

import android.text.TextUtils;
import android.view.View;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.stable.probe.core.TBMsgStableProbeConfig;
import com.taobao.stable.probe.init.TBMsgInitializer;
import com.taobao.stable.probe.monitor.view.TBMsgViewAnalyzer;
import com.taobao.stable.probe.monitor.view.TBMsgViewCallBack;
import com.taobao.stable.probe.monitor.view.TBMsgViewElement;
import com.taobao.stable.probe.proxy.monitor.TBMsgViewMonitorInfo;
import com.taobao.stable.probe.sdk.log.StableProbeLog;
import com.taobao.stable.probe.service.TBMsgService;

public class TBMsgViewMonitor {

    private static final String TAG = "TBMsgViewMonitor";
    private static TBMsgViewMonitor instance;
    private boolean openStableProbe;

    public static TBMsgViewMonitor getInstance(){
        if(instance == null){
            instance = new TBMsgViewMonitor();
        }
        return instance;
    }

    public TBMsgViewMonitor(){
        // Evaluated once per instance, so later changes to the config switch or to the process
        // name do not affect an instance that already exists.
        if(TBMsgStableProbeConfig.getUtdidFull().contains(TBMsgInitializer.getProcessName())){
            openStableProbe = true;
        }else{
            openStableProbe = TBMsgStableProbeConfig.isStableProbeSwitch();
        }
    }

    /**
     * 监控view的入口
     * @param view view树的最外层的view 可以是任何类型 比如smilieview 根view WxRecyclerView 等
     * @param viewMonitorInfo view监控的数据bean
     * @param observer 监控完成后的回调
     */
    public void monitorView(View view, TBMsgViewMonitorInfo viewMonitorInfo ,final TBMsgViewMonitorObserver observer){

        if(!openStableProbe || viewMonitorInfo == null){
            MessageLog.e(TAG," return openStableProbe " + openStableProbe + " "+viewMonitorInfo);
            return;
        }
        // A non-empty filter point limits monitoring to the matching root point, compared
        // case-insensitively; for example, filter "chat" lets root point "CHAT" through but
        // returns early for "list".
        String filterPoint = TBMsgService.getInstance().filterPoint;
        if(!TextUtils.isEmpty(filterPoint) && !filterPoint.equalsIgnoreCase(viewMonitorInfo.getRootPoint())){
            MessageLog.e(TAG," return "+ filterPoint + " -->monitor point " + viewMonitorInfo.getRootPoint());
            return;
        }
        if(view == null){
            return;
        }

        TBMsgViewAnalyzer.getInstance().analyze(viewMonitorInfo.getTraceId(), new TBMsgViewElement(view), new TBMsgViewCallBack<TBMsgViewElement>() {
            @Override
            public void onData(TBMsgViewElement data) {
                StableProbeLog.printJson("TBMsgViewMonitor_", data);
                // Without an observer the result is only logged, and the info is left without an
                // element.
                if(observer != null) {
                    viewMonitorInfo.setElement(data);
                    observer.onComplete(viewMonitorInfo);
                }
            }

            @Override
            public void onError(Throwable error) {
                // Scan failures are only logged; the observer is not told.
                MessageLog.e("TBMsgViewMonitor" + "analysisView onError " + error.getMessage());
                error.printStackTrace();
            }
        });

    }

}
