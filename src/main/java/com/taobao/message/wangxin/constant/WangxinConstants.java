/*
 * Module-wide keys for parameters, tags and configuration, deleted and direction flags stored as
 * strings, and a fixed chat page URL.
 */
package com.taobao.message.wangxin.constant;

public class WangxinConstants {

    /**
     * BIZ_ID is not final, so any code can reassign it at runtime; every other value here is a
     * compile-time constant.
     */
    public static int BIZ_ID = 72;

    public static final String TAG_PREFIX = "wangxin:";
    public static final String APP_MONITOR_TAG_WANGXIN = "wangxin";
    public static final String MESSAGEBOX_ACCOUNTINFO_CACHE_TIMEOUT_TIME_KEY = "wxSafeTime";
    public static final String PARAM_FROM = "from";
    public static final String PARAM_REMARK = "remark";
    public static final String PARAM_TAG = "tag";
    public static final String PARAM_USER_ID = "user_id";
    public static final String ACTION_CONTACT_HAS_DELETED = "CONTACT_HAS_DELETED";
    public static final String CONTACT_HAS_DELETED_NICK = "CONTACT_HAS_DELETED_NICK";

    /**
     * The key string differs from the constant's name, so search configuration by the string
     * value.
     */
    public static final String CONFIG_IS_WANGXIN_LOGIN_DEGRADATION = "isWangwangLoginDemote";

    /** 未删除 */
    public static final String MSG_NOT_DELETED = "0";

    /** 已删除 */
    public static final String MSG_DELETED = "1";

    /**消息方向为接收*/
    public static final String DIRECTION_RECEIVER = "0";
    /**消息方向为发送*/
    public static final String DIRECTION_SEND = "1";

    /**M旺旺聊天页URL*/
    public static final String URL_WANGWANG_CHAT_ACTIVITY =  "http://tb.cn/n/im/dynamic/chat.html";

    /**
     * Switch key, read by name like the configuration key above.
     */
    public static final String SWITCH_REQUEST_BY_PASS = "switch_request_by_pass";
}
