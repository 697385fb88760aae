/*
 * Shared constants for the message SDK: storage and database names, cache timeouts, upload codes,
 * sync settings, delete and session flags, listener result-map keys and config switch names. The
 * nested ChannelType enum maps numeric channel types to channel constants and their network type.
 */
package com.taobao.message.model;

public class Constants {

    public static final String SP_FILE_NAME = "amp_config";
    public static final String DATABASE_NAME = "AmpData";// 数据库名
    public static final Long BIZ_ID = 0L;
    public static final String ACCS_SERVER_ID = "im";

    public static final int DATABASE_VERSION = 21;

    /**
     * Each cache timeout is one day in milliseconds: 1000 × 60 × 60 × 24 = 86,400,000, well within
     * int range.
     */
    public static final int MESSAGEBOX_INFO_CACHE_TIMEOUT_TIME_DEFAULT = 1000 * 60 * 60 * 24;
    public static final int MESSAGEBOX_ACCOUNTINFO_CACHE_TIMEOUT_TIME = 1000 * 60 * 60 * 24;
    public static final int MESSAGEBOX_ACCOUNTINFOINGROUP_CACHE_TIMEOUT_TIME = 1000 * 60 * 60 * 24;
    public static final int MESSAGEBOX_GROUPINFO_CACHE_TIMEOUT_TIME = 1000 * 60 * 60 * 24;
    public static final int MESSAGEBOX_CONVERSATIONINFO_CACHE_TIMEOUT_TIME = 1000 * 60 * 60 * 24;
    public static final int MESSAGEBOX_CONFIG_CACHE_TIMEOUT_TIME = 1000 * 60 * 60 * 24;

    public static final int MESSAGEBOX_ACCOUNTINFO_WX_CACHE_TIMEOUT_TIME = 1000 * 60 * 60 * 24;
    public static final int MESSAGEBOX_ACCOUNTINFO_SELF_CACHE_TIMEOUT_TIME = 1000 * 60 * 60 * 24;

    public static final String CONFIG_INFO_CACHE_TIMEOUT = "infoCacheTimeout";

    public static final String UPLOAD_BIZ_CODE = "amp";
    public static final int UPLOAD_TYPE_IMG = 0;
    public static final int UPLOAD_TYPE_VIDEO = 1;

    public static final String PREFIX = "amp_sdk:";

    // 保存消息框全局同步id信息
    public static final String MAX_LOCAL_SYNC_ID = "amp_sdk_maxSyncId_v1.0";
    public static final int SYNC_ID_VERSION = 15;

    /**
     * Sub-id markers: -1 means no sub-id and 0 is the default. Sub-accounts use 1000, the same
     * value CvsType.txh carries.
     */
    public static final int NO_BIZ_SUBID = -1;
    public static final int DEFAULT_BIZ_SUBID = 0;

    public static final int TAO_SUB_ACCOUNT_BIZ_SUBID = 1000; // 子账户的 bizSubID 为 1000

    public static final int SYNC_LIMIT = 2;

    /**
     * Not final, unlike the constants around it, so its value can change at runtime.
     */
    public static int WX_BIZ_ID = 72;

    public static final String MSG_DELETED = "1";
    public static final String MSG_NOT_DELETED = "0";
    public static final String MSG_WEEK_REMIND = "2";

    public static final String SESSION_EMPTY_MSG = "0";
    public static final String SESSION_HAS_MSG = "1";

    public static final String LISTENER_RESULTMAP_KEY_SUCCESS_USER_ID_LIST = "success_user_id_list";
    public static final String LISTENER_RESULTMAP_KEY_ERROR_MESSAGE = "error_message";

    public static final String LISTENER_RESULTMAP_KEY_MTOP_RESPONSE = "mtop_response";
    public static final String LISTENER_RESULTMAP_KEY_MTOP_CONTEXT = "mtop_context";

    public static final String CONFIG_IS_ACCS_SEND_ACK = "isImAccsSendAck";
    public static final String CONFIG_IS_SEND_BY_MTOP = "isImSendByMtop";
    public static final String CONFIG_GROUP_MESSAGEBOX = "android_messagebox";

    /**
     * Each channel pairs a logical type with a network type. Only WX_CHANNEL_ID has network type
     * 1; the others have 0.
     */
    public static enum ChannelType {
        SYNIC_CHANNEL_ID(2, 0),
        OFFICAL_CHANNEL_ID(3, 0),
        WX_CHANNEL_ID(1, 1),
        SELF_CHANNEL_ID(4, 0),
        WUKONG_CHANNEL_ID(5, 0);

        int type = 0;
        int nettype = 0;

        private ChannelType(int type, int nettype) {
            this.type = type;
            this.nettype = nettype;
        }

        public int getValue() {
            return this.type;
        }
        public int getNetValue() {
            return this.nettype;
        }
        /**
         * Unknown types fall back to SYNIC_CHANNEL_ID.
         */
        public static ChannelType valueOf(int type) {
            // This overloads the compiler-generated valueOf(String) and looks up by numeric type
            // instead. For example, valueOf(5) gives WUKONG_CHANNEL_ID and valueOf(4) gives
            // SELF_CHANNEL_ID.
            if (SYNIC_CHANNEL_ID.type == type) {
                return SYNIC_CHANNEL_ID;
            } else if (OFFICAL_CHANNEL_ID.type == type) {
                return OFFICAL_CHANNEL_ID;
            } else if (WX_CHANNEL_ID.type == type) {
                return WX_CHANNEL_ID;
            } else if (SELF_CHANNEL_ID.type == type) {
                return SELF_CHANNEL_ID;
            } else if (WUKONG_CHANNEL_ID.type == type) {
                return WUKONG_CHANNEL_ID;
            } else {
                return SYNIC_CHANNEL_ID;
            }
        }
    }
}
