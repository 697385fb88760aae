/*
 * Shared constants for the messaging SDK: local storage and sync settings, keys for listener
 * result maps, business ids, config keys, one-day cache timeouts, deletion and session flags, and
 * upload types. It also defines a ChannelType enum that pairs each channel id with a network type.
 * Constants repeats most of these values under its own declarations, so changing one class leaves
 * the other untouched.
 */
package com.taobao.message.constant;

public class AmpConstants {
    public static final String PREFIX = "amp_sdk:";
    public static final int DATABASE_VERSION = 21;
    public static final String DATABASE_NAME = "AmpData";
    public static final String SP_FILE_NAME = "amp_config";
    public static final int SYNC_LIMIT = 2;
    public static final String MAX_LOCAL_SYNC_ID = "amp_sdk_maxSyncId_v1.0";
    public static final int SYNC_ID_VERSION = 15;

    public static final String LISTENER_RESULTMAP_KEY_SUCCESS_USER_ID_LIST = "success_user_id_list";
    public static final String LISTENER_RESULTMAP_KEY_MTOP_RESPONSE = "mtop_response";
    public static final String LISTENER_RESULTMAP_KEY_MTOP_CONTEXT = "mtop_context";
    public static final String LISTENER_RESULTMAP_KEY_ERROR_MESSAGE = "error_message";

    public static final Long BIZ_ID = 0L;
    public static final int DEFAULT_BIZ_SUBID = 0;
    /**
     * -1 marks the absence of a sub id, which keeps it distinct from the default sub id 0.
     */
    public static final int NO_BIZ_SUBID = -1;
    public static final int TAO_SUB_ACCOUNT_BIZ_SUBID = 1000;
    public static final String CONFIG_GROUP_MESSAGEBOX = "android_messagebox";
    public static final String CONFIG_INFO_CACHE_TIMEOUT = "infoCacheTimeout";
    public static final String CONFIG_IS_ACCS_SEND_ACK = "isImAccsSendAck";
    public static final String CONFIG_IS_SEND_BY_MTOP = "isImSendByMtop";

    /**
     * 1000 * 60 * 60 * 24 = 86,400,000, one day when read as milliseconds. This fits in an int,
     * whose limit is about 2.1 billion, so none of the eight timeouts here overflows.
     */
    public static final int MESSAGEBOX_CONFIG_CACHE_TIMEOUT_TIME = 1000 * 60 * 60 * 24;
    public static final int MESSAGEBOX_ACCOUNTINFO_CACHE_TIMEOUT_TIME = 1000 * 60 * 60 * 24;
    public static final int MESSAGEBOX_GROUPINFO_CACHE_TIMEOUT_TIME = 1000 * 60 * 60 * 24;
    public static final int MESSAGEBOX_ACCOUNTINFOINGROUP_CACHE_TIMEOUT_TIME = 1000 * 60 * 60 * 24;
    public static final int MESSAGEBOX_ACCOUNTINFO_SELF_CACHE_TIMEOUT_TIME = 1000 * 60 * 60  * 24;
    public static final int MESSAGEBOX_ACCOUNTINFO_WX_CACHE_TIMEOUT_TIME = 1000 * 60 * 60  * 24;
    public static final int MESSAGEBOX_CONVERSATIONINFO_CACHE_TIMEOUT_TIME = 1000 * 60 * 60  * 24;
    public static final int MESSAGEBOX_INFO_CACHE_TIMEOUT_TIME_DEFAULT = 1000 * 60 * 60 * 24;

    public static final String ACCS_SERVER_ID = "im";

    //删除消息flag
    public static final String MSG_NOT_DELETED = "0";
    public static final String MSG_DELETED = "1";
    //删除消息，一周后再次提醒
    public static final String MSG_WEEK_REMIND = "2";

    //消息定位会话，无消息返回0，有消息1
    public static final String SESSION_EMPTY_MSG = "0";
    public static final String SESSION_HAS_MSG = "1";

    //上传的业务code
    public static final String UPLOAD_BIZ_CODE = "amp";

    public static final int UPLOAD_TYPE_IMG = 0;
    public static final int UPLOAD_TYPE_VIDEO = 1;

    /**
     * Not final, so it can be reassigned at runtime, unlike the other ids in this class.
     */
    public static int WX_BIZ_ID = 72;
    public enum ChannelType{
        SYNIC_CHANNEL_ID(2, 0),
        OFFICAL_CHANNEL_ID(3, 0),
        WX_CHANNEL_ID(1, 1),
        SELF_CHANNEL_ID(4, 0),
        WUKONG_CHANNEL_ID(5, 0);

        /**
         * Package-private and not final, so code in this package can read type directly, as
         * valueOf does, and could also change it.
         */
        int type = 0;
        int nettype = 0;

        private ChannelType(int type, int nettype)        {
            this.type = type;
            this.nettype = nettype;
        }

        public int getValue()        {
            return this.type;
        }

        /**
         * Only WX_CHANNEL_ID has a net value of 1; every other channel reports 0.
         */
        public int getNetValue()        {
            return this.nettype;
        }

        /**
         * Maps an id to a channel. Any unknown id falls back to SYNIC_CHANNEL_ID.
         */
        public static ChannelType valueOf(int type)        {
            // Example: valueOf(1) gives WX_CHANNEL_ID, and valueOf(9) gives SYNIC_CHANNEL_ID, the
            // same result as valueOf(2), so the result alone cannot tell an unknown id from 2.
            if (ChannelType.SYNIC_CHANNEL_ID.type == type)
            {
                return SYNIC_CHANNEL_ID;
            }
            else if (ChannelType.OFFICAL_CHANNEL_ID.type == type)
            {
                return OFFICAL_CHANNEL_ID;
            }
            else if (ChannelType.WX_CHANNEL_ID.type == type)
            {
                return WX_CHANNEL_ID;
            }
            else if (ChannelType.SELF_CHANNEL_ID.type == type)
            {
                return SELF_CHANNEL_ID;
            }
            else if (ChannelType.WUKONG_CHANNEL_ID.type == type)
            {
                return WUKONG_CHANNEL_ID;
            }
            else
            {
                return ChannelType.SYNIC_CHANNEL_ID;
            }
        }
    }
}
