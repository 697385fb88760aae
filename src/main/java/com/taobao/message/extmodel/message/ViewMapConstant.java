/*
 * String keys for a view map: display name, nick and avatar, last-message display fields, tag and
 * relation data, group role and member count, and flags for whether group, profile or relation
 * data were loaded. Each value is a map key, so changing a value strands data already stored under
 * the old string.
 */
package com.taobao.message.extmodel.message;

public class ViewMapConstant {

    public static final String DEFAULT_TAG_TYPE = "default_tag";

    public static final String SHOW_NAME = "showName";

    public static final String AVATAR_URL = "avatarURL";

    public static final String LINKVGROUPID = "linkVGroupId";

    public static final String QUOTE_DISPLAY_NAME = "quoteDisplayName";

    public static final String LAST_MSG_ICON = "lastMessageIcon";

    public static final String LAST_MSG_SENDER_NAME = "lastMsgSenderName";

    public static final String LAST_MSG_SENDER_AVATAR_URL = "lastMsgSenderAvatarURL";

    public static final String LAST_MSG_PLAY_STATE = "lastMsgPlayState";

    public static final String LAST_VIEWMAP_MESSAGE_ID = "lastViewMapMessageId";

    public static final String LAST_VIEWMAP_MESSAGE_TIME = "lastViewMapMessageTime";

    public static final String RELATION_BIZ_TYPE = "relationBizType";

    /**
     * Unlike most keys here this one is snake_case, as are the tag and load-flag keys below, so
     * lookups should use the constant rather than a retyped string.
     */
    public static final String NEED_COMPOSE = "need_compose";

    public static final String TAG_TYPE = "tag_type";

    public static final String TAG = "tag";

    public static final String NICK = "nick";
    public static final String DISPLAY_NAME = "displayName";

    /**
     * GROUP_DATA, PROFILE_DATA and RELATION_DATA are the three load-flag keys, all ending in
     * "_load_flag".
     */
    public static final String GROUP_DATA = "group_data_load_flag";
    public static final String GROUP_MEMBER_COUNT = "group_members_count";

    public static final String PROFILE_DATA = "profile_data_load_flag";

    public static final String RELATION_DATA = "relation_data_load_flag";
    public static final String RELATION_TYPE = "relationType";
    public static final String RELATION_IS_BLACK = "isBlack";
    public static final String GROUPROLE = "groupRole";
    // Group Ext
    public static final String GROUP_EXT = "groupExt";

    // Profile Ext
    public static final String PROFILE_EXT = "profileExt";

    // Relation Ext
    public static final String RELATION_EXT = "relationExt";
}
