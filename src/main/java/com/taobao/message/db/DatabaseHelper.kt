/*
 * Opens one SQLite database per identifier through greenDAO, with the file named after an MD5
 * digest of the identifier. Creation builds all DAO tables and then notifies the registered
 * listener. Upgrades do no schema work here and are only passed on to the listener.
 */
package com.taobao.message.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import com.taobao.message.db.dao.DaoMaster
import com.taobao.message.kit.util.MD5Util

import org.greenrobot.greendao.database.DatabaseOpenHelper
import org.greenrobot.greendao.database.StandardDatabase

class DatabaseHelper : DatabaseOpenHelper {

    private var listener: DatabaseChangeListener? = null
    private val identifier: String

    companion object {
        const val DB_VERSION = 1
        const val DATABASE_NAME = "MessageDBNew"
    }

    /**
     * The file name is MessageDBNew, an underscore, then the identifier's digest, so different
     * identifiers open separate database files.
     */
    constructor(context: Context, identifier: String) : super(
        context,
        "$DATABASE_NAME" + "_" + MD5Util.getInstance().getMD5String(identifier),
        null,
        DB_VERSION
    ) {
            this.identifier = identifier
    }

    override fun onCreate(database: SQLiteDatabase) {
        DaoMaster.createAllTables(StandardDatabase(database), true)
        listener?.onCreate(database)
    }

    override fun onUpgrade(database: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        listener?.onChange(database, oldVersion, newVersion, false)
    }

    /**
     * Only one listener is kept, and a new one replaces the old. A listener registered after the
     * database was first opened misses onCreate.
     */
    fun registerDatabaseChangeListener(listener: DatabaseChangeListener) {
        this.listener = listener
    }
}
