/*
 * Opens the per-identifier SQLite file through greenDAO's open-helper base class. When the file is
 * first created, it builds the schema with DaoMaster.createAllTables. DatabaseManager creates one
 * helper per identifier and asks it for the writable database.
 */
package com.taobao.message.tree.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.taobao.message.tree.db.orm.DaoMaster;

import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;

public class DatabaseHelper extends DatabaseOpenHelper {

    private static final String TAG = DatabaseHelper.class.getSimpleName();
    private static final String DB_NAME = "messagebox";

    public DatabaseHelper(Context context, String identifier) {
        // The file name joins the fixed prefix and the identifier, so identifier "u1" opens
        // "messagebox_u1". The schema version is 1 and no cursor factory is passed.
        super(context, DB_NAME + "_" + identifier, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The false argument is the if-not-exists flag, so the CREATE statements run without that
        // guard on a fresh file.
        DaoMaster.createAllTables(new StandardDatabase(db), false);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String message = "onUpgrade  oldVersion: " + oldVersion + " newVersion: " + newVersion;

        throw new RuntimeException("Stub!");
    }

}
