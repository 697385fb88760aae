/*
 * Keeps one open SQLite database and one greenDAO session per identifier. getInstance caches
 * managers in a static map, and the constructor builds a DatabaseHelper and opens the database at
 * once. getSession hands out the DaoSession built during the last successful open. getDb is the
 * only place that opens or reopens the database, and each open replaces both the DaoMaster and the
 * session.
 */
package com.taobao.message.tree.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.taobao.message.kit.util.Env;
import com.taobao.message.tree.db.orm.DaoMaster;
import com.taobao.message.tree.db.orm.DaoSession;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.greendao.database.DatabaseOpenHelper;

public class DatabaseManager {

    private String TAG = DatabaseManager.class.getSimpleName();

    /**
     * Entries are only ever added, so each identifier's manager and its connection stay in the map
     * for the life of the process.
     */
    private static Map<String, DatabaseManager> mDatabaseManagerMap = Collections.synchronizedMap(new HashMap<String, DatabaseManager>());
    private volatile String mIdentifier = "";
    private volatile SQLiteDatabase mDb;
    private volatile DaoMaster mDaoMaster;
    private volatile DaoSession daoSession;
    private volatile DatabaseOpenHelper mDatabaseHelper;

    /**
     * Keeps one manager per identifier. The map is synchronized, so the first read outside the
     * lock is safe, and creation is serialized.
     */
    public static DatabaseManager getInstance(String identifier) {
        DatabaseManager databaseManager = mDatabaseManagerMap.get(identifier);
        if (databaseManager == null) {
            synchronized (DatabaseManager.class) {
                databaseManager = mDatabaseManagerMap.get(identifier);
                if (databaseManager == null) {
                    databaseManager = new DatabaseManager(identifier);
                    mDatabaseManagerMap.put(identifier, databaseManager);
                }
            }
        }
        return databaseManager;
    }

    /**
     * The database is opened eagerly here; if that fails, mDb stays null and the first getSession
     * call tries again.
     */
    private DatabaseManager(String identifier) {
        mIdentifier = identifier;
        mDatabaseHelper = new com.taobao.message.tree.db.DatabaseHelper(Env.getApplication(), identifier);
        mDb = getDb();
    }

    /**
     * Synchronized so two callers cannot open the database or build sessions at the same time. Any
     * exception is printed and turned into a null return, and the previous field values are left
     * as they were.
     */
    synchronized SQLiteDatabase getDb() {
        try {
            if (mDatabaseHelper == null) {
                mDatabaseHelper = new DatabaseHelper(Env.getApplication(), mIdentifier);
            }
            // a closed database is reopened rather than reused
            if (mDb == null || !mDb.isOpen()) {
                mDb = mDatabaseHelper.getWritableDatabase();
                // Write-ahead logging is switched on again on every fresh open, before the
                // DaoMaster and session are rebuilt on the new connection.
                mDb.enableWriteAheadLogging();
                mDaoMaster = new DaoMaster(mDb);
                daoSession = mDaoMaster.newSession();
                String mDbStr = "mDb=" + mDb + " isopen: " + ((mDb == null) ? "null" : mDb.isOpen()) + " identifier: " + mIdentifier;
            }
            return mDb;
        } catch (Exception e) {
            e.printStackTrace();

            String mDbStr = "getDb Exception:"
                    + Log.getStackTraceString(e);
            return null;
        }
    }

    /**
     * getDb is called only when mDb is null, so a closed but non-null database is not reopened
     * here and the older session is returned. The result stays null until some open has succeeded.
     */
    public DaoSession getSession() {
        if (mDb == null) {
            mDb = getDb();
        }
        if (daoSession == null) {
            return null;
        }
        return daoSession;
    }


}
