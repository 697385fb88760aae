/*
 * Element monitor info that can mark its wrapped element as Processing or Processed. Each of the
 * inherited iElement and cElement fields that is non-null gets the new state type. When both are
 * set, both change; when neither is set, the calls do nothing.
 */
package com.taobao.stable.probe.proxy.monitor;

import android.support.annotation.Keep;

import com.taobao.stable.probe.sdk.monitor.info.StableProbeElementMonitorInfo;
import com.taobao.stable.probe.sdk.treelog.element.CombinedElement;
import com.taobao.stable.probe.sdk.treelog.element.IndependentElement;
import com.taobao.stable.probe.sdk.treelog.enums.ElementStateType;

@Keep
public class TBMsgMonitorInfo extends StableProbeElementMonitorInfo {
    public TBMsgMonitorInfo(IndependentElement element) {
        super(element);
    }

    public TBMsgMonitorInfo(CombinedElement element) {
        super(element);
    }

    public void onProcessed(){
        if(iElement != null){
            iElement.stateType = ElementStateType.Processed;
        }
        if(cElement != null){
            cElement.stateType = ElementStateType.Processed;
        }
    }
    public void onProcessing(){
        if(iElement != null){
            iElement.stateType = ElementStateType.Processing;
        }
        if(cElement != null){
            cElement.stateType = ElementStateType.Processing;
        }
    }
}
