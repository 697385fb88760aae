/*
 * Hands out one database manager per identifier and keeps a writable greenDAO session for it.
 * getInstance caches managers in a static map behind a double-checked lock. The constructor
 * creates a BizDatabaseHelper with a listener that only logs, then opens the database at once.
 * getDb reopens a missing or closed database and replaces the DaoMaster and DaoSession, which
 * getSession returns.
 */
package com.taobao.message.biz.orm.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.taobao.message.biz.orm.dao.DaoMaster;
import com.taobao.message.biz.orm.dao.DaoSession;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

public class BizDatabaseManager {
    /**
     * Keyed by identifier; entries are never removed, so each manager lives for the rest of the
     * process.
     */
    private static Map<String,BizDatabaseManager> mDatabaseManagerMap = new HashMap<>();
    private           String                                TAG                    = "BizDatabaseManager";
    private BizDatabaseChangeListener mDatabaseChangeListener;
    private volatile DaoMaster                          mDaoMaster;
    private volatile DatabaseOpenHelper                 mDatabaseHelper;
    private volatile SQLiteDatabase                     mDb;
    private volatile DaoSession                         daoSession;
    private volatile String                             mIdentifier = "";

    private BizDatabaseManager(String identifier) {
        mIdentifier = identifier;
        // All callbacks only write debug logs, and daoSessionPlugin does nothing.
        mDatabaseChangeListener = new BizDatabaseChangeListener() {
            @Override
            public void onCreate(SQLiteDatabase db) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "getDb");
                }
            }

            @Override
            public void onChange(SQLiteDatabase db, int oldVersion, int newVersion, boolean isUpgrade) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "onChange");
                }
            }

            @Override
            public void onDrop(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "onDrop");
                }
            }

            @Override
            public void daoSessionPlugin(Map<String, AbstractDaoSession> map, SQLiteDatabase db) {

            }
        };
        mDatabaseHelper = new BizDatabaseHelper(Env.getApplication(), mDatabaseChangeListener, mIdentifier);
        // The database is opened eagerly, so creating or upgrading the file runs inside
        // getInstance for a new identifier.
        mDb = getDb();
    }

    public static BizDatabaseManager getInstance(String identifier) {
        BizDatabaseManager bizDatabaseManager = mDatabaseManagerMap.get(identifier);
        if (bizDatabaseManager == null) {
            synchronized (BizDatabaseManager.class){
                bizDatabaseManager = mDatabaseManagerMap.get(identifier);
                if (bizDatabaseManager == null) {
                    bizDatabaseManager = new BizDatabaseManager(identifier);
                    mDatabaseManagerMap.put(identifier, bizDatabaseManager);
                }
            }
        }
        return bizDatabaseManager;
    }

    /**
     * Synchronized on the instance so that reopening and replacing the session happen as one step.
     */
    synchronized SQLiteDatabase getDb() {
        try {
            if (mDatabaseHelper == null) {
                mDatabaseHelper = new BizDatabaseHelper(Env.getApplication(), mDatabaseChangeListener, mIdentifier);
            }
            // A closed handle is replaced too, and every reopen builds a fresh DaoMaster and
            // DaoSession.
            if (mDb == null || !mDb.isOpen()) {
                mDb = mDatabaseHelper.getWritableDatabase();
                // Write-ahead logging lets reads proceed while a write is in progress.
                mDb.enableWriteAheadLogging();
                mDaoMaster = new DaoMaster(mDb);
                daoSession = mDaoMaster.newSession();
                MessageLog.e(TAG, "mDb=" + mDb + " isopen: " + (mDb == null ? "null" : mDb.isOpen()) + " identifier: " + mIdentifier);
            }
            return mDb;
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e(TAG, "getDb Exception:", e);
            MessageLog.e(TAG, "getDb Exception:" + Log.getStackTraceString(e));
            // Failures are logged and reported as null rather than thrown.
            return null;
        }
    }

    public DaoSession getSession() {
        // Only a null mDb triggers getDb here; otherwise the session from the last successful open
        // is returned, and null means no open has succeeded yet.
        if (mDb == null) {
            mDb = getDb();
        }
        if (daoSession == null) {
            return null;
        }
        return daoSession;
    }
}
