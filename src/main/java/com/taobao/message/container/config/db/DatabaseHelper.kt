/*
 * Opens a SQLite database whose file name is the base name joined by an underscore to the MD5 of
 * the identifier, so each identifier gets its own file. When that file is first created at schema
 * version 1, it builds every greenDAO table.
 */
package com.taobao.message.container.config.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import com.taobao.message.container.config.db.orm.DaoMaster
import com.taobao.message.kit.util.MD5Util
import com.taobao.message.kit.util.MessageLog

import org.greenrobot.greendao.database.DatabaseOpenHelper
import org.greenrobot.greendao.database.StandardDatabase

class DatabaseHelper(context: Context, identifier: String) : DatabaseOpenHelper(context,
        DB_NAME + "_" + MD5Util.getInstance().getMD5String(identifier), null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        MessageLog.e(TAG, "Creating tables for schema version 1")
        // Passing false omits the IF NOT EXISTS guard, since onCreate runs only when the file does
        // not exist yet.
        DaoMaster.createAllTables(StandardDatabase(db), false)
    }

    companion object {

        private val DB_NAME = "mp_configurable"

        private val TAG = DatabaseHelper::class.java.simpleName
    }

}
