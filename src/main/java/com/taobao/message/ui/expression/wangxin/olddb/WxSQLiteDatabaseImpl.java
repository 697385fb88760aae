/*
 * Adapts Android's SQLiteOpenHelper to the IYWSQLiteDatabase interface. Each data and transaction
 * method asks getDatabase for a connection and delegates to it. While onCreate or onUpgrade runs,
 * the connection the framework passes in is stored in tempDB. Callback code that calls back into
 * this object then reuses that connection instead of calling getWritableDatabase again, which
 * SQLiteOpenHelper rejects when called recursively during its own open.
 */
package com.taobao.message.ui.expression.wangxin.olddb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.taobao.message.chat.component.expression.oldwangxin.olddb.IYWSQLiteDatabase;
import com.taobao.message.chat.component.expression.oldwangxin.olddb.IYWSQLiteDatabaseCreateNotify;

/**
 * 提供对数据库的操作。
 * 用于管理数据库的创建和版本管理，{@link SQLiteDatabase}。
 */

public class WxSQLiteDatabaseImpl extends SQLiteOpenHelper implements IYWSQLiteDatabase {

	/**
	 * Receives every create and upgrade event. It is dereferenced without a null check, so it must
	 * be non-null before the database is first opened.
	 */
	IYWSQLiteDatabaseCreateNotify callback;  
	/**
	 * Non-null only inside onCreate and onUpgrade.
	 */
	private SQLiteDatabase tempDB;
	
	public WxSQLiteDatabaseImpl(Context context, String name, int version,
			IYWSQLiteDatabaseCreateNotify callback) {
		// A null cursor factory makes SQLite use its default cursors.
		super(context, name, null, version);
		this.callback = callback;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		tempDB = db;
        callback.onCreate(this);
        // Cleared after the callback returns, so later calls open connections through the helper
        // again.
        tempDB = null;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		tempDB = db;
        callback.onUpgrade(this, oldVersion, newVersion);
        tempDB = null;
	}

	@Override
	public void beginTransaction() {
		this.getDatabase(false).beginTransaction();
	}

	@Override
	public void setTransactionSuccessful() {
		this.getDatabase(false).setTransactionSuccessful();
	}

	@Override
	public void endTransaction() {
		this.getDatabase(false).endTransaction();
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
	public int delete(String table, String whereClause, String[] whereArgs) {
		return getDatabase(false).delete(table, whereClause, whereArgs);
	}

	@Override
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return getDatabase(false).update(table, values, whereClause, whereArgs);
	}

	@Override
	public long replace(String table, String nullColumnHack, ContentValues initialValues) {
		return getDatabase(false).replace(table, nullColumnHack, initialValues);
	}

	@Override
	public void execSQL(String sql) throws SQLException {
		getDatabase(false).execSQL(sql);
	}

	@Override
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return getDatabase(true).rawQuery(sql, selectionArgs);
	}

	@Override
	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String orderBy) {
		// Group-by and having are always passed as null, so this interface offers no grouping.
		return getDatabase(true).query(table, columns, selection, selectionArgs, null, null, orderBy);
	}

	
	@Override
	public void closeDB() {
		// Closes the helper's open database through SQLiteOpenHelper.close.
		close();
		
	}

	
	/**
	 * Order of choice: the connection held during a lifecycle callback first, then a readable or
	 * writable connection from the helper.
	 */
	private SQLiteDatabase getDatabase(boolean readOnly) {
		if(tempDB != null) {
			return tempDB;
		}
		else if (readOnly) {
			return getReadableDatabase();
		} else {
			return getWritableDatabase();
		}
	}

}
