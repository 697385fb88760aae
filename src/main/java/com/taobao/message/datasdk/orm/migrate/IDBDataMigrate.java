/*
 * Declares a migration contract only, with no state; implementing classes supply both the check
 * and the work.
 */
package com.taobao.message.datasdk.orm.migrate;

/**
 * 一次数据库数据迁移：needMigrate 判断是否还要做，migrate 执行。
 */
public interface IDBDataMigrate {

    boolean needMigrate();

    void migrate();
}
