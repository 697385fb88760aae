/*
 * Shared string keys, config names, default values and result codes used across the group screens.
 */
package com.taobao.message.group.constant;

public class GroupUIConstant{

    public static final String GROUP_USER = "group_user";
    public static final String GROUP_USER_IDS = "groupUserIdList";
    public static final String GROUPMEMBER = "groupmember";
    public static final String GROUP = "group";

    public static final String
            GROUP_ID = "groupId",
            GROUP_ROLE = "groupRole",
            TARGET_ID = "targetId";

    /**
     * The default member count is stored as the string "300" and belongs with the config key
     * CONFIG_MAX_GROUP_MEMBER_COUNT.
     */
    public static final String
            CONFIG_GROUP_MESSAGEBOX = "android_messagebox",
            CONFIG_MAX_GROUP_MEMBER_COUNT="ImMaxGroupMemberCounts",
            CONFIG_MAX_GROUP_MEMBER_COUNT_DEFAULT="300",
            GROUP_USER_LIST_ISEDITMODE="group_user_list_iseditmode",
            GROUP_MEMBER_LIST = "group_member_list",
            GROUP_NOTICE_EDITTOR = "edittor";

    /**
     * These two result codes, like WX_BIZ_ID, are not final, so code anywhere can reassign them at
     * runtime.
     */
    public static int
            GROUP_MEMBER_LIST_ACTIVITY_RESULT_CODE = 2,//群成员列表activity的resultCode
            GROUP_CONFIG_ACTIVITY_RESULT_CODE = 1;

    public static final String CCODE = "ccode";

    public static int WX_BIZ_ID = 72;
}
