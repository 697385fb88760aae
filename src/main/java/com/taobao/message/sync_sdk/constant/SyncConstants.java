/*
 * Log tags for sync and sync performance output, and type codes for command and data messages.
 */
package com.taobao.message.sync_sdk.constant;

public class SyncConstants {
    public static final String SYNC_TAG = "MessageSync";

    public static final String SYNC_PERFORMANCE_TAG = "MessageSyncPerf";

    public static interface Value {
        public static final int MSG_TYPE_COMMAND = 1;
        public static final int MSG_TYPE_DATA = 2;
    }
}
