/*
 * Keeps one manager per identifier and opens its database and greenDAO session lazily, the first
 * time a session is asked for. getInstance reads a synchronized map and, on a miss, checks again
 * and creates the manager under a shared lock, so each identifier gets a single manager.
 * getSession opens the database once under a class-wide lock and returns the session that getDB
 * stored. The session stays null while opening fails.
 */
package com.taobao.message.db

import android.database.sqlite.SQLiteDatabase
import android.util.Log

import com.taobao.message.db.dao.DaoMaster
import com.taobao.message.db.dao.DaoSession
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog

class DatabaseManager(private val identifier:String) {

    private var db: SQLiteDatabase? = null
    private var daoMaster: DaoMaster? = null
    @Volatile
    private var daoSession: DaoSession? = null
    /**
     * Built with the application context when the manager is constructed. The database itself is
     * not opened until getSession runs.
     */
    private val databaseHelper: DatabaseHelper = DatabaseHelper(Env.getApplication(), identifier)
    companion object {
        const val TAG = "DatabaseManager"
        private val lock = Any()
        private val databaseManagerMap:MutableMap<String, DatabaseManager> = java.util.Collections.synchronizedMap(HashMap())

        fun getInstance (identifier: String): DatabaseManager {
            var manager = databaseManagerMap.get(identifier)
            if (null != manager) {
                return manager
            }
            synchronized(lock) {
                // Checked again inside the lock because another thread may have created the
                // manager between the first lookup and acquiring the lock.
                manager = databaseManagerMap.get(identifier)
                if (null != manager) {
                    return manager!!
                }
                manager = DatabaseManager(identifier)
                databaseManagerMap.put(identifier, manager!!)
                return manager!!
            }
        }
    }

    private fun getDB(): SQLiteDatabase? {
        try {
            val db = databaseHelper.writableDatabase
            // Write-ahead logging lets reads proceed while a write is in progress on the same
            // database.
            db?.enableWriteAheadLogging()
            daoMaster = DaoMaster(db)
            daoMaster?.run {
                // The session is stored in the volatile field, which getSession returns once the
                // database is open.
                daoSession = newSession()
                MessageLog.e(TAG, "[" + Thread.currentThread().name + "]" + "db = " + db + ", isopen = " + (db?.isOpen ?: "null") + ", identifier = " + identifier)
                return db
            }
            throw NullPointerException()
        } catch (e: Exception) {
            MessageLog.e(TAG, Log.getStackTraceString(e))
        }
        // Any failure returns null, which leaves db null, so the next getSession call tries to
        // open the database again.
        return null
    }

    fun getSession(): DaoSession? {
        if (null == db) {
            // The lock is on the class, so managers for different identifiers also wait for each
            // other while opening.
            synchronized(DatabaseManager::class.java) {
                if (null == db) {
                    db = getDB()
                }
            }
        }
        // When opening failed, callers get null here and must handle it.
        if (null == daoSession) {
            MessageLog.e(TAG, "[" + Thread.currentThread().name + "]getSession, daoSession = null")
        }
        return daoSession
    }


    fun registerDatabaseChangeListener(listener: DatabaseChangeListener) {
        databaseHelper.registerDatabaseChangeListener(listener)
    }
}
