/*
 * Event names for the progress and outcome of data initialization, session updates and message
 * updates, each of which has success and failure names. The enum labels those three event kinds,
 * and StatusCode gives 0 for failure and 1 for success.
 */
package com.taobao.message.kit.constant;

public class ImbaSyncConstants {

    /**
     * The value omits "init" though the constant's name has it.
     */
    public final static String IMBA_SYNC_DATA_INIT_SUCCESS_EVENT_NAME = "imba_sync_data_success";
    public final static String IMBA_SYNC_DATA_INIT_FAILED_EVENT_NAME = "imba_sync_data_init_failed";
    public final static String IMBA_SYNC_DATA_INITING_EVENT_NAME = "imba_sync_data_initing";
    public final static String IMBA_SYNC_MESSAGE_UPDATE = "imba_sync_message_update";
    public final static String IMBA_SYNC_SESSION_UPDATE = "imba_sync_session_update_success";
    public final static String IMBA_SYNC_MESSAGE_UPDATE_FAILED = "imba_sync_message_update_failed";
    public final static String IMBA_SYNC_SESSION_UPDATE_FAILED = "imba_sync_session_update_failed";

    public enum ImbaSyncEventType {
        ImbaSyncDataInitEventType,
        ImbaSyncUpdateSession,
        ImbaSyncUpdateMessage
    }

    /**
     * Same 0 and 1 values as CCProfieConstants.StatusCode, but a separate type.
     */
    public class StatusCode {
        public final static int FAILED = 0;
        public final static int SUCCESS = 1;
    }

}
