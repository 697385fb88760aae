/*
 * String names used for monitoring: the tag and sync request point registered by
 * MessageSyncMonitor.init, with its two dimensions and two measures, plus a separate request-rate
 * point name that init does not register.
 */
package com.taobao.message.sync_sdk.common;

public class MessageSyncMonitorConstants {

    public static final String APP_MONITOR_TAG = "im";
    public static final String MONITOR_POINT_SYNC_REQUEST = "sync_request";
    public static final String MONITOR_DIMENSION_ACCOUNT_TYPE = "accountType";
    public static final String MONITOR_DIMENSION_SYNC_DATA_TYPE = "syncDataType";
    public static final String MONITOR_MEASURE_TIME_COST = "timeCost";
    public static final String MONITOR_MEASURE_SYNC_COUNT = "syncCount";

    public static final String MONITOR_POINT_SYNC_REQUEST_RATE = "sync_request_rate";

}
