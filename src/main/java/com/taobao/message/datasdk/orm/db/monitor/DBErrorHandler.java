/*
 * Android database error handler whose onCorruption callback takes no action on the corrupted
 * database.
 */
package com.taobao.message.datasdk.orm.db.monitor;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

/**
 * Handle db corruption.
 */
public class DBErrorHandler implements DatabaseErrorHandler {
    @Override
    public void onCorruption(SQLiteDatabase dbObj) {
    }
}
