/*
 * Inherits all of MessagePODao's mapping without overriding any of it, and adds only a type string
 * that is set once in the constructor and read through getType.
 */
package com.taobao.message.datasdk.orm.dao;

import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 按类型分表的消息 DAO：config 已改成该类型的表名（见 DaoExtSession），其余同 MessagePODao。
 */
public class MessageExtPODao extends MessagePODao {

    private final String type;

    public MessageExtPODao(DaoConfig config, DaoSession daoSession, String type) {
        super(config, daoSession);
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
