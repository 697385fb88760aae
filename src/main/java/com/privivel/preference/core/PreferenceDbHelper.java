package com.privivel.preference.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.privivel.preference.utils.KVLog;

class PreferenceDbHelper extends SQLiteOpenHelper {

    public PreferenceDbHelper(Context context, String dbName) {
        // Schema version 1. onUpgrade does nothing, so raising this number keeps the existing
        // table unchanged.
        super(context, dbName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        KVLog.debug("create database.");
        String sql;
        sql = "CREATE TABLE preference ( "
                + "_id INTEGER PRIMARY KEY, "
                + "KEY" + " TEXT NOT NULL, "
                + "VALUE" + " TEXT, "
                + "MODULE" + " TEXT, "
                + "UNIQUE (" + "MODULE" + ", " + "KEY" + ")"
                + ");";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        KVLog.debug("upgrade database.");
    }
}
