/*
 * Implements DatabaseChangeListener with empty bodies for all four callbacks. DAO session setup,
 * creation, version change and drop events are therefore accepted without any effect.
 */
package com.taobao.message.launcher.init

import android.database.sqlite.SQLiteDatabase

import com.taobao.message.db.DatabaseChangeListener

import org.greenrobot.greendao.AbstractDaoSession

/**
 * Description : 数据库操作监听实现
 */
class DBChangeListenerImpl(private val identifier: String) : DatabaseChangeListener {
    override fun daoSessionPlugin(map: MutableMap<String, AbstractDaoSession>?, database: SQLiteDatabase?) {

    }

    override fun onChange(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int, flag: Boolean) {

    }

    override fun onCreate(database: SQLiteDatabase?) {

    }

    override fun onDrop(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {


    }
}
