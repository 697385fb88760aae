package com.taobao.message.chat.component.expression.oldwangxin.olddb;

/**
 * Told when a database is created or upgraded, with the database being opened.
 */
public interface IYWSQLiteDatabaseCreateNotify {
    void onCreate(IYWSQLiteDatabase database);

    void onUpgrade(IYWSQLiteDatabase database, int oldVersion, int newVersion);
}
