/*
 * Keeps one SQLite connection and greenDAO session per identifier, opened with write-ahead
 * logging. getInstance caches the managers in a map under the companion lock. The constructor
 * stores the identifier, builds the helper and opens the database at once. The db getter locks on
 * the instance and reopens the connection whenever the handle is null or closed. It returns null
 * if opening throws. session goes through db only while no handle is held; otherwise it returns
 * the last session built.
 */
package com.taobao.message.container.config.db

import android.database.sqlite.SQLiteDatabase
import android.util.Log

import com.taobao.message.container.config.db.orm.DaoMaster
import com.taobao.message.container.config.db.orm.DaoSession
import com.taobao.message.kit.util.Env

import org.greenrobot.greendao.database.DatabaseOpenHelper

/**
 * greendao database wrapper
 */
class DatabaseManager(identifier: String) {
    private val TAG = DatabaseManager::class.java.simpleName
    @Volatile
    private var mDatabaseHelper: DatabaseOpenHelper? = null
    @Volatile
    private var mDb: SQLiteDatabase? = null
    @Volatile
    private var mDaoMaster: DaoMaster? = null
    @Volatile
    private var daoSession: DaoSession? = null
    /**
     * Must hold the real identifier before db is read, because the getter builds a missing helper
     * from it.
     */
    @Volatile
    private var mIdentifier: String = ""

    /**
     * get db, this will create if need.
     */
    internal val db: SQLiteDatabase?
        get() {
            // Locking on the instance stops two threads from opening the helper or connection at
            // the same time.
            synchronized(this) {
                try {
                    if (mDatabaseHelper == null) {
                        mDatabaseHelper =
                                DatabaseHelper(
                                        Env.getApplication(),
                                        mIdentifier)
                    }
                    // Each newly opened handle gets a fresh DaoMaster and session, so daoSession
                    // always belongs to the latest connection.
                    if (mDb == null || !mDb!!.isOpen) {
                        mDb = mDatabaseHelper!!.writableDatabase
                        mDb!!.enableWriteAheadLogging()
                        mDaoMaster = DaoMaster(mDb)
                        daoSession = mDaoMaster!!.newSession()
                        val s = "mDb=" + mDb + " isopen: " + (if (mDb == null) "null" else mDb!!.isOpen) + " identifier: " + mIdentifier
                    }
                    return mDb
                } catch (e: Exception) {
                    e.printStackTrace()
                    val s = "getDb Exception:" + Log.getStackTraceString(e)
                }

            }
            // Reached only when opening threw; daoSession keeps whatever value it had before.
            return null
        }

    val session: DaoSession?
        get() {
            if (mDb == null) {
                mDb = db
            }
            return if (daoSession == null) null else daoSession
        }

    /**
     * mIdentifier is set before db is read, and the helper already exists, so the getter only
     * opens the connection here.
     */
    init {
        this.mIdentifier = identifier
        mDatabaseHelper =
                DatabaseHelper(
                        Env.getApplication(), identifier)
        mDb = db
    }

    companion object {

        private val INSTANCES = HashMap<String, DatabaseManager>()

        private fun build(identifier: String): DatabaseManager {
            return DatabaseManager(identifier)
        }

        /**
         * One instance is kept for each identifier; later calls with the same identifier get the
         * same instance.
         */
        fun getInstance(identifier: String): DatabaseManager {
            // The lock makes getOrPut atomic, so a manager and its database are built only on the
            // first call for each identifier.
            synchronized(this) {
                return INSTANCES.getOrPut(identifier) { build(identifier) }
            }
        }
    }
}
