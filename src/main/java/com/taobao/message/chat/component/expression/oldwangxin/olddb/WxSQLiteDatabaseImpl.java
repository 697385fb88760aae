/*
 * Adapts Android's SQLiteOpenHelper to the IYWSQLiteDatabase interface and forwards the helper's
 * create and upgrade events to an IYWSQLiteDatabaseCreateNotify. Queries go to the readable
 * database and writes to the writable one, except while a create or upgrade callback runs, when
 * every call uses the database the helper handed in.
 */
package com.taobao.message.chat.component.expression.oldwangxin.olddb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WxSQLiteDatabaseImpl extends SQLiteOpenHelper implements IYWSQLiteDatabase {

    /**
     * Receives this adapter itself, so its statements run through the methods below.
     */
    IYWSQLiteDatabaseCreateNotify callback;

    /**
     * Non-null only inside onCreate and onUpgrade; calling getReadableDatabase or
     * getWritableDatabase from within those helper callbacks throws IllegalStateException, so
     * calls reuse the in-progress database instead.
     */
    private SQLiteDatabase tempDB;

    public WxSQLiteDatabaseImpl(Context context, String name, int version, IYWSQLiteDatabaseCreateNotify callback) {
        super(context, name, null, version);
        this.callback = callback;
    }

    private SQLiteDatabase getDatabase(boolean readable) {
        if (tempDB != null)
            return tempDB;
        return readable ? getReadableDatabase() : getWritableDatabase();
    }

    @Override
    public void beginTransaction() {
        getDatabase(false).beginTransaction();
    }

    @Override
    public void closeDB() {
        // Closes the helper's open database; a later call reopens it through getDatabase.
        close();
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        return getDatabase(false).delete(table, whereClause, whereArgs);
    }

    @Override
    public void endTransaction() {
        getDatabase(false).endTransaction();
    }

    @Override
    public void execSQL(String sql) throws SQLException {
        getDatabase(false).execSQL(sql);
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return getDatabase(false).insert(table, nullColumnHack, values);
    }

    @Override
    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) throws SQLException {
        return getDatabase(false).insertOrThrow(table, nullColumnHack, values);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        tempDB = sqLiteDatabase;
        callback.onCreate(this);
        // Cleared once the callback returns, so later calls open the database normally.
        tempDB = null;
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        tempDB = sqLiteDatabase;

        callback.onUpgrade(this, oldVersion, newVersion);
        tempDB = null;
    }

    @Override
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        // Group-by and having are always null here.
        return getDatabase(true).query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return getDatabase(true).rawQuery(sql, selectionArgs);
    }

    @Override
    public long replace(String table, String nullColumnHack, ContentValues values) {
        return getDatabase(false).replace(table, nullColumnHack, values);
    }

    @Override
    public void setTransactionSuccessful() {
        getDatabase(false).setTransactionSuccessful();
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return getDatabase(false).update(table, values, whereClause, whereArgs);
    }
}
