/*
 * A callback that receives the finished view-monitoring result as a TBMsgViewMonitorInfo.
 */
package com.taobao.stable.probe.monitor;

import com.taobao.stable.probe.proxy.monitor.TBMsgViewMonitorInfo;

/**
 * View监控完成的回调，带着分析好的view数据
 */
public interface TBMsgViewMonitorObserver {
    void onComplete(TBMsgViewMonitorInfo info);
}
