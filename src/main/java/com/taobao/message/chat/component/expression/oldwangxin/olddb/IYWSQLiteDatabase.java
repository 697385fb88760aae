/*
 * Lists the SQLite calls the expression provider needs, with the same parameters as the
 * SQLiteDatabase methods of those names. DatabaseCreator supplies WxSQLiteDatabaseImpl as the
 * implementation.
 */
package com.taobao.message.chat.component.expression.oldwangxin.olddb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

/**
 * One account's expression database, as the WangXin provider uses it.
 */
public interface IYWSQLiteDatabase {
    void beginTransaction();

    void closeDB();

    int delete(String table, String whereClause, String[] whereArgs);

    void endTransaction();

    void execSQL(String sql) throws SQLException;

    long insert(String table, String nullColumnHack, ContentValues values);

    /**
     * Unlike insert, this method declares SQLException, for callers that want a failed insert
     * reported as an exception.
     */
    long insertOrThrow(String table, String nullColumnHack, ContentValues values) throws SQLException;

    Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy);

    Cursor rawQuery(String sql, String[] selectionArgs);

    long replace(String table, String nullColumnHack, ContentValues values);

    void setTransactionSuccessful();

    int update(String table, ContentValues values, String whereClause, String[] whereArgs);
}
