/*
 * The same constant set as AmpConstants, extended with a group tag key, a quote switch key, a
 * relation rule key and a default avatar address. Most values match AmpConstants exactly.
 * CONFIG_GROUP_MESSAGEBOX differs: it names "message_box_switch" here but "android_messagebox"
 * there, so the class a caller imports decides which config group it reads. The ChannelType enum
 * here is a separate type from AmpConstants.ChannelType, so a value of one cannot be assigned to
 * the other.
 */
package com.taobao.message.constant;

public class Constants {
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
    public static final int NO_BIZ_SUBID = -1;
    public static final int TAO_SUB_ACCOUNT_BIZ_SUBID = 1000;
    /**消息box开关配置项**/
    public static final String CONFIG_GROUP_MESSAGEBOX = "message_box_switch";
    public static final String CONFIG_INFO_CACHE_TIMEOUT = "infoCacheTimeout";
    public static final String CONFIG_IS_ACCS_SEND_ACK = "isImAccsSendAck";
    public static final String CONFIG_IS_SEND_BY_MTOP = "isImSendByMtop";
    /**消息盒子分组Tag配置项**/
    public static final String GROUP_TAG_URL = "groupTagUrl";
    /**引用开关**/
    public static final String QUOTE_SWITCH = "quoteSwitch";
    /**服务窗consultId与加入follow的提供方映射规则**/
    public static final String RELATION_BIZTYPE_ROLE_KEY = "relationBizTypeRule";


    /**
     * Each timeout is 86,400,000, one day in milliseconds, which matches the values in
     * AmpConstants.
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

    /**默认头像url**/
    public static final String DEFAULT_IMG_HEAD_URL = "https://gw.alicdn.com/mt/TB1uLAxeAPoK1RjSZKbXXX1IXXa-144-144.png";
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
     * Public and not final, so any caller can change it; AmpConstants.WX_BIZ_ID is a separate
     * field and does not follow the change.
     */
    public static int WX_BIZ_ID = 72;
    public enum ChannelType{
        SYNIC_CHANNEL_ID(2, 0),
        OFFICAL_CHANNEL_ID(3, 0),
        /**
         * The type values 1 to 5 are each used once, so the tests in valueOf never overlap; only
         * WX carries net type 1.
         */
        WX_CHANNEL_ID(1, 1),
        SELF_CHANNEL_ID(4, 0),
        WUKONG_CHANNEL_ID(5, 0);

        int type = 0;
        int nettype = 0;

        private ChannelType(int type, int nettype)        {
            this.type = type;
            this.nettype = nettype;
        }

        public int getValue()        {
            return this.type;
        }

        public int getNetValue()        {
            return this.nettype;
        }

        /**
         * Unknown ids resolve to SYNIC_CHANNEL_ID, the same as in AmpConstants.
         */
        public static ChannelType valueOf(int type)        {
            // valueOf(5) returns WUKONG_CHANNEL_ID, while valueOf(0) or valueOf(-1) falls through
            // every test to SYNIC_CHANNEL_ID.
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
