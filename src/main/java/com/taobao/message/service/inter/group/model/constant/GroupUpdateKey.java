package com.taobao.message.service.inter.group.model.constant;

/**
 * 群基础信息Key值
 */
public class GroupUpdateKey {
    //修改群名称
    public static final String NAME = "name";
    //修改群主
    public static final String OWNER_ID = "owner_id";
    //修改头像地址
    public static final String HEAD_PIC = "headPic";
    //群公告
    public static final String NOTICE = "notice";
    //群的类型
    public static final String BIZ_TYPE = "bizType";
    //关联的群组会话关系
    public static final String LINK_GROUPS = "linkGroups";
    //关联的账户的标识
    public static final String ACCOUNT_IDS = "accountIds";
    //群简介
    public static final String SUMMARY = "summary";
    //type
    public static final String TYPE = "type";
    //修改时间
    public static final String MODIFYTIME = "modifyTime";
    /** 是否公有*/
    public static final String IS_PUBLIC = "is_public";
    /** 是否已删除*/
    public static final String IS_DELETED = "isDeleted";
}
