/*
 * Names of remote config entries read by the messaging code, plus a few default values that are
 * stored as strings.
 */
package com.taobao.message.constant;

/**
 * 配置常量
 */
public class ConfigConstant {

    // 配置项cmd_key
    public static final String CONFIG_KEY_NEW_PROFILE_URL = "profileNewPage";
    public static final String CONFIG_KEY_ENABLE_SHOW_READ = "enableShowRead";
    public static final String CONFIG_KEY_ENABLE_MARK_READ = "enableMarkRead";
    public static final String CONFIG_KEY_MY_SCANCODE_SWITCH = "my_scancode_switch";
    public static final String CONFIG_KEY_PHONE_CONTACTS_CONFIG = "phone_contacts_config";
    public static final String CONFIG_KEY_ORANGE_CONTAINER_REBASE_TIME_OUT = "mpm_container_switch_rebase_time_out";
    public static final String CONFIG_QR_CODE_TYPE = "QRCodeEncodeTypeGen";
    public static final String CONFIG_MAX_GROUP_MEMBER_COUNT = "ImMaxGroupMemberCounts";
    /**
     * The default is kept as the string "300", next to the key that names the same setting.
     */
    public static final String CONFIG_MAX_GROUP_MEMBER_COUNT_DEFAULT = "300";
    public static final String CONFIG_SHOW_IN_SHARE_CONVERSATION_TYPE = "showInShareConversationType";
    // mpm新开页面时间间隔
    public static final String CONFIG_VALUE_ORANGE_CONTAINER_REBASE_TIME_OUT = "604800000";

    /**
     * Despite the CONFIG_VALUE_ prefix, these three hold key-style names such as
     * scanCodeAddFriendUrl, not addresses themselves.
     */
    public static final String CONFIG_VALUE_SCANCODE_ADDFRIEND_URL = "scanCodeAddFriendUrl";
    public static final String CONFIG_VALUE_SCANCODE_NAV_URL = "scanCodeNavUrl";
    public static final String CONFIG_VALUE_PHONE_CONTACT_ADDFRIEND_URL = "addFriendUrl";

    public static final String CONFIG_CENTER_IS_REFRESH_LIST_DEGRADATION = "isRecentListDemote";

    public static final String CONFIG_CENTER_GET_OFFICIAL_LIST_DEGRADATION = "isOfficialListDemote";

    public static final String CONFIG_CENTER_ACCOUNT_LIST_CACHE_TIME = "accountListCacheTime";

    public static final String CONFIG_IS_IM_SYNC_DEGRADATION = "isImSyncDemote";

    public static final String CONFIG_CENTER_IS_NOTIFY_REPORT_TRIGGER_ON = "isNotifyReportTriggerOn";
    public static final String CONFIG_IS_NEW_VERSION_INTERACT_SDK = "isNewVersionInteractSDK";
    public static final String CONFIG_IS_HIGHLIGHT_CONVERSATION = "isHighlightConversation";
}
