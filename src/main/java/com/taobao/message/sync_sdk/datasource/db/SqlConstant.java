/*
 * Shared SQL fragments, each ending in a space so a table name can follow directly.
 */
package com.taobao.message.sync_sdk.datasource.db;

public final class SqlConstant {
    public static final String SQL_INSERT_INTO = "INSERT INTO ";
    public static final String SQL_INSERT_OR_REPLACE_INTO = "INSERT OR REPLACE INTO ";
    public static final String SQL_TABLE_ALIAS = "T ";
}
