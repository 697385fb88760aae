/*
 * Collects the string key names for group member properties that can be updated, such as name,
 * avatar, role, check-in data and group type.
 */
package com.taobao.message.service.inter.group.model.constant;

/**
 * 群成员信息Key值
 */
public class GroupMemberUpdateKey {
    /**修改群成员名称*/
    public static final String GROUPUSERNAME = "groupUserName";
    /**修改显示昵称*/
    public static final String DISPLAYNAME = "displayName";
    /**修改群会员头像地址*/
    public static final String HEADURL = "headUrl";

    /**群组身份身份，群主/群管理员/普通用户*/
    public static final String IDENTITY = "identity";
    /**是否在群中*/
    public static final String IS_INGROUP = "isInGroup";
    public static final String MODIFYTIME = "modifyTime";
    /**签到模式*/
    public static final String CHECK_INTYPE = "checkInType";
    public static final String REMINDTYPE = "remindType";
    /**
     * Its value "checkInData" matches the name of GroupMember's checkInData field.
     */
    public static final String check_InData = "checkInData";
    /** 群类型*/
    public static final String GROUP_TYPE = "groupType";
    /** 群biztype*/
    public static final String GROUP_BIZTYPE = "groupBizType";
}
