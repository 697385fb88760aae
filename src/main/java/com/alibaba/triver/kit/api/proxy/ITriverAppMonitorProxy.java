package com.alibaba.triver.kit.api.proxy;

/**
 * The mini-app container's monitor: alarms (a success or a failure with its code and message) of
 * a module's monitor point.
 */
public interface ITriverAppMonitorProxy {

    void trackAlarm(boolean success, String module, String monitorPoint, String errorCode, String errorMessage,
                    String args);
}
