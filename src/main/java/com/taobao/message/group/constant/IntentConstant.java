/*
 * Keys for intent extras, returned results, group update events and query parameters that are
 * passed between the group screens.
 */
package com.taobao.message.group.constant;

public class IntentConstant {


    public static final int
            GROUP_DELETE_SUCCRSS = 100;

    /**
     * KEY_INTENT_DATA_SOURCE_TYPES and KEY_INTENT_DATA_SOURCE_TYPE differ only by a trailing s, so
     * the two must not be swapped.
     */
    public static final String
            QR_URL = "qr_url",
            BIZID_CODE = "biz_id",
            CHAT_BIZ_CODE = "chat_biz_code",
            KEY_INTENT_DATA_SOURCE_TYPES = "__data_source_types",
            KEY_INTENT_DATA_SOURCE_TYPE = "__data_source_type",
            KEY_INTENT_CHAT_SOURCE = "chat_source",
            KEY_INTENT_CHAT_TYPE = "chat_type",
            SUCCESS_ADD_USER_LIST = "success_user_lists";

    public static final String
            KEY_RETURN_NAME = "key_return_name",
            KEY_RETURN_TYPE = "key_return_type",
            KEY_RETURN_CVS_ID = "key_return_cvs_id",
            KEY_RETURN_CVS_TYPE = "key_return_cvs_type";

    /**
     * The first two values are dotted event names, while the last two are plain extra keys.
     */
    public static final String
            KEY_GROUP_UPDATE_NICK = "notify.event.group.update.myPetName",
            KEY_GROUP_UPDATE_NAME = "notify.event.group.update.displayName",
            KEY_GROUP_NICK_UPDATE = "key_group_update_nick",
            KEY_GROUP_NAME_UPDATE = "key_group_update_name";


    /**
     * The string values, not the constant names, are what appear in the query; for example,
     * QUR_KEY_PAGE_TITLE is sent as pageTile.
     */
    public static final String
            QUR_KEY_PAGE_TITLE = "pageTile",
            QUR_KEY_BIZ_TYPE = "componentBiz",
            QUR_KEY_CVS_ID = "cvsTargetId",
            QUR_KEY_CVS_TYPE = "cvsTargetType";


}
