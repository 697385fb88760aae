/*
 * Opens the per-identifier business database at schema version 5 and keeps it in step with the
 * greenDAO entities. On first creation every DAO table is created in one pass; when an older
 * version is opened, the schema is reconciled column by column through BizDBUpgradeHelper before
 * the optional listener is notified.
 */
package com.taobao.message.biz.orm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.taobao.message.biz.orm.dao.DaoMaster;
import com.taobao.message.kit.util.MessageLog;

import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;

public class BizDatabaseHelper extends DatabaseOpenHelper {
    private static final String DB_NAME = "bizDB";
    private static final String TAG = "BizDatabaseHelper";
    private BizDatabaseChangeListener listener;

    public BizDatabaseHelper(Context context, BizDatabaseChangeListener listener, String identifier) {
        // Each identifier gets its own file, e.g. "u1" opens bizDB_u1; raising the 5 is what makes
        // SQLiteOpenHelper call onUpgrade on existing files.
        super(context, DB_NAME + "_" + identifier, null, 5);
        this.listener = listener;
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "MsgCenterDatabaseHelper init");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "Creating tables for schema version 5");
        }
        // false requests plain CREATE TABLE statements, which suits a freshly created file.
        DaoMaster.createAllTables(new StandardDatabase(db), false);

        if (listener != null) {
            listener.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "onUpgrade  oldVersion: " + oldVersion + " newVersion: " + newVersion);
        }
        // Runs before the callbacks so listeners see the reconciled schema; it does not consult
        // oldVersion, so every upgrade compares all tables.
        BizDBUpgradeHelper.tableUpgradeAuto(db);

        if (listener != null) {
            listener.onDrop(db, oldVersion, newVersion);
        }
        if (listener != null) {
            listener.onChange(db, oldVersion, newVersion, false);
        }
    }

    private void createAllTable(SQLiteDatabase db) {
        onCreate(db);

    }
}
