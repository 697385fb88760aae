/*
 * Opens the single app-wide SQLite database MessageMonitor_DB at schema version 1. getHelper
 * lazily builds one helper from the application context under a class lock. getDatabase returns
 * the writable database, and when the file does not yet exist, opening it runs onCreate, which
 * asks MonitorLogStore and FullLinkLogStore to create their tables. onUpgrade does nothing, so a
 * version bump leaves existing tables as they are.
 */
package com.taobao.taobao.message.monitor.store

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.taobao.message.kit.util.Env

class DatabaseHelper(context: Context?, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int)
    : SQLiteOpenHelper(context, name, factory, version) {

    override fun onCreate(database: SQLiteDatabase?) {
        MonitorLogStore.createTable(database)
        FullLinkLogStore.createTable(database)
    }

    fun getDatabase(): SQLiteDatabase? {
        return writableDatabase
    }

    override fun onUpgrade(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }

    companion object {

        private var instance: DatabaseHelper? = null

        fun getHelper(): DatabaseHelper {
            if (null == instance) {
                synchronized(DatabaseHelper::class.java) {
                    if (null == instance) {
                        instance = DatabaseHelper(Env.getApplication(), "MessageMonitor_DB", null, 1)
                    }

                }

            }
            return instance!!
        }

    }
}
