/*
 * Shared integer constants for sync. They cover the -1 sentinel and the success and failed init
 * statuses stored per sync data type, the protocol version, message and serialization type codes,
 * and per-data-type codes for "more messages", "no more" and "needs re-init".
 */
package com.taobao.message.sync_sdk;

/**
 * 同步常量类
 *
 */
public class MessageSyncConstants {

    /**
     * 在没有同步过时，默认同步从该值开始
     */
    public static final int INIT_INVALID_SYNCID = -1;

    /**
     * This is the only status that SyncDataSource.isInitSuccess accepts; any other value,
     * including the default 2, counts as not initialized.
     */
    public static final int INIT_STATUS_SUCCESS = 1;

    public static final int INIT_STATUS_FAILED = 2;

    public static final int SYNC_PROTOCOL_VERSION = 1;

    public static final int SYNC_PROTOCOL_SYNCMSGTYPE_COMMAND = 1;

    public static final int SYNC_PROTOCOL_SYNCMSGTYPE_DATA = 2;

    public static final int SYNC_PROTOCOL_SERIALIZE_TYPE_JSON = 1;

    public static final int SYNC_DATA_TYPE_STATUS_NO_MORE_MESSAGE = -1;

    public static final int SYNC_DATA_TYPE_STATUS_HAS_MORE_MESSAGE = 1;

    public static final int SYNC_DATA_TYPE_STATUS_NEED_REINIT = 3;

}
