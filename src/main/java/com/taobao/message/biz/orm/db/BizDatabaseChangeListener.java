/*
 * Callbacks invoked by BizDatabaseHelper: onCreate after all tables are created, and onDrop then
 * onChange, with isUpgrade false, after an upgrade.
 */
package com.taobao.message.biz.orm.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import org.greenrobot.greendao.AbstractDaoSession;

public interface BizDatabaseChangeListener {

    public void onCreate(SQLiteDatabase db);

    public void onChange(SQLiteDatabase db, int oldVersion, int newVersion, boolean isUpgrade);

    public void onDrop(SQLiteDatabase db, int oldVersion, int newVersion);

    public void daoSessionPlugin(Map<String, AbstractDaoSession> map, SQLiteDatabase db);
}
