/*
 * Registers one monitor point, the sync request point under the im tag. Its dimensions are account
 * type and sync data type, and its measures are time cost and sync count, all named in
 * MessageSyncMonitorConstants.
 */
package com.taobao.message.sync_sdk.common;

import com.taobao.message.kit.util.MsgMonitor;

import java.util.ArrayList;
import java.util.List;

public class MessageSyncMonitor {

    public static void init() {
        List dimensions = new ArrayList();
        dimensions.add(MessageSyncMonitorConstants.MONITOR_DIMENSION_ACCOUNT_TYPE);
        dimensions.add(MessageSyncMonitorConstants.MONITOR_DIMENSION_SYNC_DATA_TYPE);

        List measures = new ArrayList();
        measures.add(MessageSyncMonitorConstants.MONITOR_MEASURE_TIME_COST);
        measures.add(MessageSyncMonitorConstants.MONITOR_MEASURE_SYNC_COUNT);

        MsgMonitor.register(MessageSyncMonitorConstants.APP_MONITOR_TAG, MessageSyncMonitorConstants.MONITOR_POINT_SYNC_REQUEST, dimensions, measures);
    }


}
