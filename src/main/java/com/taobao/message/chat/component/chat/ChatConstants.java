/*
 * Collects string keys used by the chat page. These include component ids, keys for launch
 * parameters read from bundles, expression and light-chat parameters, and local conversation-ext
 * fields. It also has a helper that reads the data-source type from a bundle.
 */
package com.taobao.message.chat.component.chat;

import android.os.Bundle;

/**
 * chat相关常量
 */

public class ChatConstants {
    /**
     * chat页界面相关常量
     */
    public static final String ID_EXPRESSION_COMPONENT = "DefaultExpressionComponent";
    public static final String ID_MESSAGE_FLOW_COMPONENT = "DefaultMessageFlowComponent";
    public static final String ID_CHAT_INPUT_COMPONENT = "DefaultChatInputComponent";
    public static final String ID_CHAT_COMPONENT = "DefaultChatComponent";


    /**
     * chat页初始化相关常量
     */

    public static final String KEY_SPM = "mpm_page_spm";
    public static final String KEY_PAGE_NAME = "mpm_page_name";

    public static final String KEY_PAGE_WIDTH = "pageWidth";

    public static final String KEY_BUNDLE_USERID = "amp_uid";

    public static final String KEY_SESSION_ID = "sessionid";

    /**
     * This and KEY_SELF_USERID differ only in letter case. Bundle keys are case-sensitive, so they
     * address separate entries.
     */
    public static final String KEY_USER_ID = "userid";

    public static final String KEY_SELF_USERID = "userId";

    /**
     * ChatBizFeature reads this, KEY_CONVERSATION_CODE, KEY_CONVERSATION and KEY_TARGET_NICK from
     * the runtime params when it mounts.
     */
    public final static String KEY_CCODE = "ccode";

    public final static String KEY_TARGET_USER_ID = "targetUid";

    public final static String KEY_TARGET_NICK = "targetNick";

    public final static String KEY_CONVERSATION_CODE = "conversation_code";

    public final static String KEY_CONVERSATION = "conversation";

    public final static String KEY_PAGE_HEIGHT = "pageHeight";

    public final static String KEY_SCENE_PARAM = "sceneParam";

    public final static String KEY_SELLER_NICK = "sellerNick";

    public final static String KEY_MSGTYPE_ID = "msgTypeId";

    public final static String KEY_DATASOURCE_TYPE = "datasourceType";

    public final static String KEY_BIZ_TYPE = "bizType";

    public final static String KEY_BIZ_CONFIG_CODE = "bizConfigCode";

    /**
     * Holds the same value as KEY_SCENE_PARAM, so both constants read and write one bundle entry.
     */
    public final static String KEY_CREATE_CONVERSATION_SCENE = "sceneParam";

    public final static String KEY_PROFILE = "profile";

    public final static String CONVERSATION_SHARE_ID = "conversation_share_id";

    public final static String SCENE_SHARE = "scene_share";

    public final static String CONVERSATION_SCENE = "conversation_scene";

    public final static String KEY_CVS_TYPE = "cvsType";

    public final static String KEY_TARGET = "target";

    public static final String KEY_TARGET_TYPE = "targetType";

    public static final String KEY_START_TIMESTAMP = "mpm_pageStart";

    public static final String KEY_TARGET_ID = "targetId";

    /**
     * 表情包用到的一些参数
     */
    public static final String KEY_UPDATE_BIZ_TYPE = "updateBizType";

    public static final String KEY_ENTITY_TYPE = "entityType";

    public static final String KEY_IDENTIFIER = "identifier";

    /**
     * light chat相关参数
     */
    public static final String KEY_LITE_CHAT_SHOW_TYPE = "showHeightType";

    public static final String KEY_LITE_CHAT_HEIGHT = "showHeight";

    /**
     * 主navigate进入chat页前会传配置code
     */
    public static final String KEY_BIZ_CONFIG_CODE_BEFORE_NAV_CHAT = "KEY_BIZ_CONFIG_CODE_BEFORE_NAV_CHAT";

    public static final String KEY_BIZ_CONFIG_CODE_BEFORE_NAV_CHAT_CATEGORY = "chatNavFrom";

    public static final String  KEY_IS_LIGHT_CHAT = "isLightChat";

    public static final String KEY_RECEIVER_ID = "receiverId";

    public static final String KEY_SENDER_ID = "senderId";

    /**
     * 收起chat的配置字段
     */
    public static final String LOCAL_INDIVIDUATION_KEY = "customIndividuation";

    public static final String LOCAL_CUSTOM_TYPE = "customType";

    public static final String LOCAL_CUSTOM_TIME = "customModifyTime";

    /**
     * GBC CC聚合时间记录
     */

    public static final String LOCAL_GBC_SHOW_TIMESTAMP = "gbcShowTime";

    /**
     * 会话本地ext相关常量
     */
    public final static String LOCAL_CONVSATION_EXT_LAST_ENTER_TIME_IN_2DAYS = "convEnterLastTime2days";

    public final static String LOCAL_CONVSATION_EXT_ENTER_TIME_IN_2DAYS = "convEnterTime2days";

    //内部会话通知是否显示时间
    public final static String KEY_MESSAGE_NOTIFY_SHOW_COMING_TIPS = "message_notify_show_coming_tips";

    public final static String KEY_HIDE_LITE_COMPLETE_CHAT = "hideCompleteChat";

    /**
     * 从bundle中读取数据源类型，bundle为空时返回null
     */
    public static String getDataSourceType(Bundle bundle) {
        // A bundle without the key also yields null, so callers cannot tell a missing bundle from
        // a missing value.
        if (bundle != null) {
            return bundle.getString(KEY_DATASOURCE_TYPE);
        }
        return null;
    }

    /**
     * 强制配置action配置
     */
    public final static String KEY_FORCE_CONFIG = "forceConfig";
}
