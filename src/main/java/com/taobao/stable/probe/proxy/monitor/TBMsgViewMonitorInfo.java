/*
 * Carries one view scan's settings and result: the root point and trace id used to filter and key
 * the scan, and the scanned element that TBMsgViewMonitor sets. getErrorCode folds the element's
 * distinct codes into a binary mask string, and isError decides whether the scan counts as a
 * failure.
 */
package com.taobao.stable.probe.proxy.monitor;

import android.support.annotation.Keep;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.stable.probe.monitor.MonitorErrorUtils;
import com.taobao.stable.probe.monitor.TBMsgMonitorErrorInfo;
import com.taobao.stable.probe.monitor.view.TBMsgViewElement;
import com.taobao.stable.probe.sdk.monitor.info.StableProbeMonitorInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * view 扫描的Info 类 监控的element 跟treeNode 有区别
 */
@Keep
public class TBMsgViewMonitorInfo extends StableProbeMonitorInfo {

    private static final String TAG = "ViewMonitor";
    private TBMsgViewElement element;
    private String rPoint;
    private String traceId;

    public TBMsgViewElement getElement(){
        return element;
    }

    /**
     * Must be called after setElement. For example, codes 2 and 4 give mask 6, returned as "110",
     * and an empty error set gives an empty string.
     */
    public String getErrorCode(){
        Set<Integer> errorCodes = new HashSet<>();
        for(TBMsgMonitorErrorInfo error : element.getErrors()){
            errorCodes.add(error.code);
        }
        return MonitorErrorUtils.combineErrorCodes(errorCodes);
    }

    public String getRootPoint(){
        return rPoint;
    }

    public String getTraceId(){
        return traceId;
    }

    /**
     * Returns true when the element was flagged as demoted, counted no views, or holds any error
     * at all. The count is positive in the else branch, so any non-empty error set gives a rate
     * above 0; for example, 1 error over 5 views gives 0.2. Without an element it returns false.
     */
    public boolean isError(){
        if(element != null){
            if(element.isError() || element.getVisitCount() == 0){
                return true;
            }else{
                float errorRate = (float)element.getErrors().size() / element.getVisitCount();
                if(errorRate > 0){
                    MessageLog.e(TAG, " isError -->  " + errorRate);
                    return true;
                }else{
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Returns this so that calls can chain, as setRootPoint does; setTraceId returns nothing.
     */
    public TBMsgViewMonitorInfo setElement(TBMsgViewElement e){
        element = e;
        return this;
    }

    public TBMsgViewMonitorInfo setRootPoint(String r){
        rPoint = r;
        return this;
    }

    public void setTraceId(String t){
        traceId = t;
    }

}
