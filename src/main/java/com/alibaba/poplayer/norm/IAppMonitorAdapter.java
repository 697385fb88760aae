/*
 * Host monitoring sink; MonitorTrackCommon sends config check failures through commitFail with the
 * point "configCheck".
 */
package com.alibaba.poplayer.norm;

import java.util.Map;

/**
 * 宿主的监控上报。
 */
public interface IAppMonitorAdapter {
    void commitSuccess(String point, Map<String, String> args);

    void commitFail(String point, String errorCode, String errorMessage, Map<String, String> args);
}
