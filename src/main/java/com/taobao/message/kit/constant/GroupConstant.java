/*
 * Defines string codes for group and group-member change events, the two group type letters, and
 * member role codes. The role codes are strings, so they must be compared with equals, not as
 * numbers.
 */
package com.taobao.message.kit.constant;

public class GroupConstant {

    public static final String GROUPMEMBER_ADD_EVENT_TYPE = "groupMember_add_event_type";
    public static final String GROUPMEMBER_DELETE_EVENT_TYPE = "groupMember_delete_event_type";
    public static final String GROUPMEMBER_UPDATE_EVENT_TYPE = "groupMember_update_event_type";

    public static final String GROUP_UPDATE_EVENT_TYPE = "group_update_event_type";

    /**
     * Combined add-and-update event types, distinct from the separate add and update types above.
     */
    public static final String GROUP_ADD_UPDATE_EVENT_TYPE = "group_add_and_update_event_type";
    public static final String GROUPMEMBER_ADD_UPDATE_EVENT_TYPE = "groupMember_add_and_update_event_type";
    //GROUP 群类型
    public static final String GROUP_TYPE_G = "G";
    //V 群类型
    public static final String GROUP_TYPE_V = "V";

    public static final String GROUP_ADD_EVENT_TYPE = "group_add_event_type";

    public static final String GROUP_DELETE_EVENT_TYPE = "group_delete_event_type";

    /**
     * Target type code for groups, held as the text "-1".
     */
    public static final String GROUP_TARGET_TYPE = "-1";

    /**
     * The numbers do not rise with rank: the owner is "2" while the admin is "1" and the super
     * admin is "4", and a removed member is "-2". Match a role by its exact code and never by
     * numeric order.
     */
    public static final String GROUP_ROLE_ACTIVE = "3";// 活跃成员
    public static final String GROUP_ROLE_ADMIN = "1";// 管理员
    public static final String GROUP_ROLE_OWNER = "2";// 群主
    public static final String GROUP_ROLE_GUEST = "0";// 普通成员
    public static final String GROUP_ROLE_OUT = "-2";// 被移出群
    public static final String GROUP_ROLE_SUPERADMIN = "4";// 超级管理员

}
