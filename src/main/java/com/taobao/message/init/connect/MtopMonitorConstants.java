package com.taobao.message.init.connect;

/**
 * Holds the monitor module, point, dimension and measure names that MtopConnectionImpl passes to
 * MsgMonitor for request success rate and cost.
 */
public class MtopMonitorConstants {

    // app monitor tag
    public static final String APP_MONITOR_TAG = "im";

    // app monitor point
    public static final String MTOP_MONITOR_POINT_MTOP_REQUEST_RATE = "mtop_request_rate";
    /**
     * Cost statistic keyed by apiName and apiVersion dimensions with a timeCost measure, committed
     * only for successful calls.
     */
    public static final String MTOP_MONITOR_POINT_MTOP_REQUEST_COST = "mtop_request_cost";

    // app monitor dimension
    public static final String MTOP_DIMENSION_API_NAME = "apiName";
    public static final String MTOP_DIMENSION_API_VERSION = "apiVersion";

    // app monitor measure
    public static final String MTOP_MEASURE_TIME_COST = "timeCost";
    public static final String MTOP_MEASURE_SIZE = "size";

}
