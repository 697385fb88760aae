/*
 * Keeps one manager per identifier in a static synchronized map. Each manager owns a
 * DatabaseHelper, a writable database with write-ahead logging, and a DaoMaster and DaoSession
 * built on that handle. getInstance creates a manager on first request, and the constructor opens
 * the database at once, so getSession normally finds the session already built.
 */
package com.taobao.message.eventengine.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.taobao.message.eventengine.db.orm.DaoMaster;
import com.taobao.message.eventengine.db.orm.DaoSession;
import com.taobao.message.kit.util.Env;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.greendao.database.DatabaseOpenHelper;

public class DatabaseManager {

    private String TAG = DatabaseManager.class.getSimpleName();
    private volatile String mIdentifier = "";

    private volatile DatabaseOpenHelper mDatabaseHelper;
    private volatile SQLiteDatabase mDb;
    private volatile DaoMaster mDaoMaster;
    private volatile DaoSession daoSession;
    private static Map<String, DatabaseManager> mDatabaseManagerMap = Collections.synchronizedMap(new HashMap<String, DatabaseManager>());


    private DatabaseManager(String identifier) {
        this.mIdentifier = identifier;
        mDatabaseHelper = new DatabaseHelper(Env.getApplication(),mIdentifier);
        mDb = getDb();

    }

    /**
     * Double-checked lookup: the unlocked map read serves the common case, and the second read
     * under the class lock stops two threads from creating two managers for the same new
     * identifier.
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
     * Opens the database only when mDb is null or closed, and then rebuilds DaoMaster and the
     * session on the new handle. Any exception is printed and gives a null return.
     */
    synchronized SQLiteDatabase getDb() {
        try {
            if (mDatabaseHelper == null) {
                mDatabaseHelper = new DatabaseHelper(Env.getApplication(),mIdentifier);
            }
            if (mDb == null || mDb.isOpen() == false) {
                mDb = mDatabaseHelper.getWritableDatabase();
                mDb.enableWriteAheadLogging();
                mDaoMaster = new DaoMaster(mDb);
                daoSession = mDaoMaster.newSession();
                String openMessage = "mDb=" + mDb + " isopen: " + (mDb == null ? "null" : mDb.isOpen())+" identifier: "+mIdentifier;
            }
            return mDb;
        } catch (Exception e) {
            e.printStackTrace();
            String errorMessage = "getDb Exception:" + Log.getStackTraceString(e);
        }
        return null;
    }

    /**
     * A closed but non-null mDb is not reopened here. A null daoSession means getDb has not yet
     * succeeded, and the next call tries again.
     */
    public DaoSession getSession() {
        if (mDb == null) {
            mDb = getDb();
        }
        if (this.daoSession == null) {
            return null;
        }
        return this.daoSession;
    }

}
