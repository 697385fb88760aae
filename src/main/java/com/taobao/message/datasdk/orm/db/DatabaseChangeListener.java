/*
 * Callbacks that DatabaseHelper fires: onCreate after the built-in tables exist on first creation,
 * and onDrop then onChange, with isShardUpgrade false, at the end of an upgrade.
 */
package com.taobao.message.datasdk.orm.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import org.greenrobot.greendao.AbstractDaoSession;

public interface DatabaseChangeListener {

    public void onCreate(final SQLiteDatabase db);

    public void onDrop(final SQLiteDatabase db,final int oldVersion,final int newVersion);

    public void onChange(final SQLiteDatabase db,final int oldVersion,final int newVersion, boolean isShardUpgrade);

    public void daoSessionPlugin(Map<String, AbstractDaoSession> daoSessionMap, SQLiteDatabase db);
}
