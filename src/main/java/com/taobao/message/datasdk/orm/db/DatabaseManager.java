/*
 * Keeps one database holder per identifier, each opening its own SQLite database through
 * DatabaseHelper and building a greenDAO master and DaoExtSession on top of it. getInstance
 * creates a holder on first request and caches it in a static map, and the constructor opens the
 * database right away. getDb reopens the database whenever it is missing or closed and rebuilds
 * the master and session with it. As a result, getSession hands out a session bound to the current
 * connection, or null when opening failed.
 */
package com.taobao.message.datasdk.orm.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

/**
 * 按identifier区分的数据库管理，负责打开数据库并创建DaoSession
 */

public class DatabaseManager {
    private volatile DaoExtMaster mDaoMaster;
    private volatile DaoExtSession daoSession;
    private volatile DatabaseOpenHelper mDatabaseHelper;
    private volatile SQLiteDatabase mDb;
    private DatabaseChangeListener mDatabaseChangeListener;
    /**
     * Shared across all identifiers; reads go through the synchronized map, and the class lock in
     * getInstance stops two threads from creating two holders for the same identifier.
     */
    private static Map<String, DatabaseManager> mDatabaseManagerMap = Collections.synchronizedMap(new HashMap<String, DatabaseManager>());
    private volatile ConcurrentHashMap<String, AbstractDaoSession> daoSessionMap = new ConcurrentHashMap<>();

    private String TAG = "DatabaseManager";

    private volatile String mIdentifier = "";

    public static DatabaseManager getInstance(String identifier) {
        DatabaseManager result = mDatabaseManagerMap.get(identifier);
        if (result == null) {
            synchronized (DatabaseManager.class) {
                result = mDatabaseManagerMap.get(identifier);
                if (result == null) {
                    result = new DatabaseManager(identifier);
                    mDatabaseManagerMap.put(identifier, result);
                }
            }
        }
        return result;
    }

    private DatabaseManager(String identifier) {
        mIdentifier = identifier;
        // Every callback is empty, so the helper's create, upgrade, drop and session-plugin
        // notifications cause no action in this class.
        mDatabaseChangeListener = new DatabaseChangeListener() {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onChange(SQLiteDatabase db, int oldVersion, int newVersion, boolean isRnake) {
            }

            @Override
            public void onDrop(SQLiteDatabase db, int oldVersion, int newVersion) {
            }

            @Override
            public void daoSessionPlugin(Map<String, AbstractDaoSession> daoSessionMap, SQLiteDatabase db) {
            }
        };
        mDatabaseHelper = new DatabaseHelper(Env.getApplication(), mDatabaseChangeListener,
                identifier);
        mDb = getDb();
    }

    public synchronized SQLiteDatabase getDb() {
        try {
            if (null == mDatabaseHelper) {
                mDatabaseHelper = new DatabaseHelper(Env.getApplication(), mDatabaseChangeListener,
                        mIdentifier);
            }
            // Reopens only when the connection was never made or has been closed, and only then
            // rebuilds the master and session, so they always wrap the database returned here.
            if (null == mDb || !mDb.isOpen()) {
                mDb = mDatabaseHelper.getWritableDatabase();
                mDb.enableWriteAheadLogging();    //设置支持WAL机制
                mDaoMaster = new DaoExtMaster(mDb);
                daoSession = mDaoMaster.newExtSession();
                MessageLog.e(TAG, "mDb=" + mDb + " isopen: " + (mDb == null ? "null" : mDb.isOpen()) + " identifier: " + mIdentifier);
            }
            return mDb;
        } catch (Exception ex) {
            ex.printStackTrace();
            MessageLog.e(TAG, "getDb Exception:", ex);
            MessageLog.e(TAG, "getDb Exception:" + Log.getStackTraceString(ex));
            // Errors while opening are logged and swallowed; callers get null, and daoSession
            // keeps whatever value it had before.
            return null;
        }
    }

    public DaoExtSession getSession() {
        // Only a null connection triggers getDb here; a closed but non-null one is not reopened by
        // this method.
        if (null == mDb) {
            mDb = getDb();
        }

        if (daoSession == null) {
            return null;
        }
        return daoSession;
    }

}
