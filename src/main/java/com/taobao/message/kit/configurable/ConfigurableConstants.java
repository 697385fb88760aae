/*
 * Holds the key names used to look up feature switches, downgrade flags, retry and interval
 * settings, monitor upload settings and timeouts in remote config. CONFIGURABLE_GROUP_NAME has the
 * same text as the data group that ConfigCenterManager.getDataConfig reads, so keys passed there
 * land in that group. Every member is an implicitly public static final String that only names a
 * key; how each value is typed or parsed is up to the code that reads it.
 */
package com.taobao.message.kit.configurable;

public interface ConfigurableConstants {

    //降级逻辑所用的配置分组
    String CONFIGURABLE_GROUP_NAME = "mpm_data_switch";

    //降级事件开启配置
    String EVENT_DOWNGRADE_CONFIG = "event_downgrade_config";

    /**
     * 会话、联系人等 监听事件 映射
     */
    String RELATION_REBASE_WHEN_CACHE_INVALID_DOWNGRADE = "relation_rebase_when_cache_invalid_downgrade";
    /**
     * Key names for how many times, and how often, a conversation rebase is retried; the number
     * itself comes from config as text.
     */
    String CONVERSATION_REBASE_RETRY_COUNT = "conversation_rebase_retry_count";
    String CONVERSATION_REBASE_RETRY_INTERVAL = "conversation_rebase_retry_interval";

    /**
     * Key name for how long a relation rebase result is kept before the cache is treated as
     * invalid.
     */
    String RELATION_REBASE_CACHE_TIME = "relation_rebase_cache_time";

    /**
     * 群管理员身份相关
     */
    String GROUP_ROLE_TAG_CONFIG = "group_role_tag_config";
    /**
     * 群重建数据配置
     */
    String GROUP_REBASE_WHEN_CACHE_INVALID_DOWNGRADE = "group_rebase_when_cache_invalid_downgrade";
    /**
     * Key name for the group counterpart of the relation cache time above.
     */
    String GROUP_REBASE_CACHE_TIME = "group_rebase_cache_time";

    /**
     * Key names for switches that turn off remote listing of groups and of group members.
     */
    String LIST_GROUP_REMOTE_DOWNGRADE = "list_group_remote_downgrade";
    String LIST_GROUP_MEMBER_REMOTE_DOWNGRADE = "list_group_member_remote_downgrade";

    /**
     * Key names whose text differs from the constant names in style, some camelCase and one with a
     * _new suffix, so always look them up through these constants rather than retyping the text.
     */
    String MESSAGE_INITIALIZE_SWITCH = "messageInitializer_switch";
    String SUPPORT_SHOW_TAG_SWITCH = "showTagSwitch";
    String SUPPORT_SHOW_NAME_GROUP = "supportShowNameGroup";
    String MESSAGE_UI_OP_SWITCH = "message_ui_op_switch_new";
    /**
     * Key name for the downgrade switch of imba message migration.
     */
    String IMBA_MESSAGE_MIGRATE_DOWNGRADE = "imba_message_migrate_downgrade";
    /**
     * Key name for the list guide profile setting.
     */
    String KEY_LIST_GUIDE_PROFILE = "list_guide_profile";
    //同步时是否开启跨平台版SyncSdk
    String CONF_CROSSPLATFORM_SYNCSDK = "conf_crossplatform_syncsdk";
    /**
     * Key name for the A/B setting of the datasdk facade.
     */
    String DATASDK_FACADE_AB_CONFIG = "datasdk_facade_ab_config";
    //单次Sync请求分页拉取的ccode数量
    String SYNCSDK_FETCH_SIZE_PER_PAGE = "syncsdk_fetch_size_per_page";
    /**
     * 监控 monitorError
     */
    //是否走日志上传流程
    String MONITOR_SLS_UPLOAD_ENABLE = "monitor_sls_upload_enable";
    //traceId染色 - 采样率
    String MONITOR_TRACEID_COLOR_RATE = "monitor_traceid_color_rate";
    //traceId染色过滤规则
    String MONITOR_ERROR_FILTER_STRATEGY = "monitor_error_filter_strategy";
    //日志上传染色过滤规则
    String MONITOR_MESSAGE_WHITE_LIST_UID = "monitor_message_white_list_uid";
    //error日志染色规则
    String MONITOR_ERROR_COLOR_RATE = "monitor_error_color_rate_v2";
    //打开测试版monitor上传
    String MONITOR_ERROR_TEST_VERSION_WITCH = "monitor_error_test_version_switch";

    /**
     * Key names for the ding monitor upload target, covering the project, logstores, endpoint and
     * access settings.
     */
    String MESSAGE_MONITOR_DING_PROJECT_NAME = "message_monitor_ding_project_name";
    String MESSAGE_MONITOR_DING_LOGSTORE = "message_monitor_ding_logstore";
    String MESSAGE_MONITOR_DING_MAP_LOGSTORE = "message_monitor_ding_map_logstore";
    String MESSAGE_MONITOR_ENDPOINT = "message_monitor_endpoint";
    String MESSAGE_MONITOR_DING_ACCESS_ID = "message_monitor_ding_access_id";
    String MESSAGE_MONITOR_DING_ACCESS_SECRET = "message_monitor_ding_access_secret";


    /**
     * Key names for the amp monitor upload target, with separate logstores for full-link,
     * dai.monitor and monitorError records.
     */
    String MESSAGE_MONITOR_AMP_PROJECT_NAME = "message_monitor_amp_project_name";
    String MESSAGE_MONITOR_AMP_FULLLINK_LOGSTORE = "message_monitor_amp_fulllink_logstore";
    String MESSAGE_MONITOR_AMP_DAI_MONITOR_LOGSTORE = "message_monitor_amp_dai_monitor_logstore";
    String MESSAGE_MONITOR_AMP_MONITOR_ERROR_LOGSTORE = "message_monitor_amp_monitor_error_logstore";
    //dai.monitor染色 - 采样率
    String DAI_MONITOR_COLOR_RATE = "dai_monitor_color_rate";
    //dai.monitor染色过滤规则
    String DAI_MONITOR_FILTER_STRATEGY = "dai_monitor_filter_strategy";
    /**
     * Key names for the amp target's access settings, the counterpart of the ding access keys
     * above.
     */
    String MESSAGE_MONITOR_AMP_ACCESS_ID = "message_monitor_amp_access_id";
    String MESSAGE_MONITOR_AMP_ACCESS_SECRET = "message_monitor_amp_access_secret";

    /**
     * 消息未读
     */
    //消息未读功能开关
    String MESSAGE_COUNT_ENABLE = "message_count_enable";
    //消息未读进行count时的时间间隔
    String MESSAGE_COUNT_INTERVAL = "message_count_interval";

    //是否启动资源分配算法
    String RESOURCE_ALLOCATION_ORDER_ENABLE = "resource_allocation_order_enable";

    /**
     * 消息推送
     */
    //pin跟accs切换监听
    String MESSAGE_NOTIFY_UPDATE_SWITCH = "notifyUpdateWhenStartSwitch";
    //缺失message拉取间隔
    String RECOVERY_DATA_REQUEST_INTERVAL = "recovery_data_request_interval";
    /**
     * Key name for the downgrade switch of msginfo sync.
     */
    String SYNC_MSGINFO_DOWNGRADE = "sync_msginfo_downgrade";
    //是否强制补偿所有message
    String ACCS_RECOVERY_SYNC_FORCE_REQUEST = "accs_recovery_sync_force_request";
    //是否强制补偿当前会话message
    String SYNC_RECOVERY_SESSION_FORCE_REQUEST = "sync_recovery_session_force_request";
    //延时接收taitan消息时间窗口
    String SYNC_DELAY_TIME_WINDOW = "sync_delay_time_window";
    //降级全链路互通
    String SYNC_DOWNGRADE = "sync_downgrade";
    /**
     * 降级全链路互通相关的；true时开启accs回退、false时降级为被动拉取
     */
    String ACCS_PASSIVE_SYNC_DOWNGRADE = "accs_passive_sync_downgrade";
    /**
     * 告警影响消息大盘的降级线上线下拉取配置
     */
    String BC_LIST_CONVERSATION_OLD_OFFLINE = "bc_list_conversation_old_offline";
    /**
     * Key name for the switch that downgrades listing bc conversations at start.
     */
    String BC_LIST_CONVERSATION_WHEN_START_DOWNGRADE = "bc_list_conversation_when_start_downgrade";
    /**
     * 消息漫游
     * 漫游降级开关
     */
    String MESSAGE_ROAM_DOWNGRADE = "message_roam_downgrade";
    /**
     * 漫游取消息时返回是否有更多消息
     */
    String ROAM_HAS_MORE = "roam_has_more";
    //离线消息投递  消息漏推时间
    String MESSAGE_ARRIVE_COMPENSATION_INTERVAL = "message_arrive_compensation_interval";

    /**
     * profile超时时间
     */
    String PROFILE_IMBA_OUT_TIME = "imba_profile_out_time";
    /**
     * Key names for per-source profile timeouts, one each for bc, cc and dtalk besides imba above.
     */
    String PROFILE_BC_OUT_TIME = "bc_profile_out_time";
    String PROFILE_CC_OUT_TIME = "cc_profile_out_time";
    String PROFILE_DTALK_OUT_TIME = "dtalk_profile_out_time";

    /**
     * 输入框小卡片提示
     */
    String INPUT_MENU_TIP_ENABLE = "input_menu_tip_enable";
}
