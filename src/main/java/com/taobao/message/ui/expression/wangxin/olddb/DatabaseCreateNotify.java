/*
 * Database lifecycle callbacks handed a wrapper database by the helper. onCreate has an empty
 * body, so an upgrade only logs the two versions and then runs that empty create step. The private
 * helpers below can compare a CREATE TABLE column list with an existing table's columns and add
 * the missing ones. compareResult returns the column definitions the table lacks, and alterTable
 * turns each one into an ALTER TABLE ADD statement.
 */
package com.taobao.message.ui.expression.wangxin.olddb;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.log.WxLog;

import java.util.ArrayList;
import java.util.List;
import com.taobao.message.chat.component.expression.oldwangxin.olddb.IYWSQLiteDatabase;
import com.taobao.message.chat.component.expression.oldwangxin.olddb.IYWSQLiteDatabaseCreateNotify;

public class DatabaseCreateNotify implements IYWSQLiteDatabaseCreateNotify {

private static String TAG = "WXProvider";
	
	@Override
	public void onCreate(IYWSQLiteDatabase db) {
	}

	/**
	 * A null database returns at once, before any logging. Both versions are logged at error
	 * level.
	 */
	@Override
	public void onUpgrade(IYWSQLiteDatabase db, int oldVersion, int newVersion) {
		if (db == null) {
			return;
		}
		WxLog.e(TAG, "oldVersion = " + oldVersion);
		WxLog.e(TAG, "newVersion = " + newVersion);
		
		this.onCreate(db);

	}
	
	/**
	 * Runs one statement per command, in list order, in the form "ALTER TABLE <oldTable> ADD
	 * <cmd>". A null or empty list, a null database or an empty table name runs nothing.
	 */
	private void alterTable(IYWSQLiteDatabase db, String oldTable, List<String> commands) {
		if (db == null || TextUtils.isEmpty(oldTable)) {
			return;
		}
		
		if (commands != null && commands.size() > 0) {
			for (String cmd : commands) {
				String newSql = "ALTER TABLE " + oldTable + " ADD " + cmd;
				db.execSQL(newSql);
				WxLog.e(TAG, newSql + " finished");
			}
		}
	}
	
	/**
	 * 比较新建的表和已经存在的表，找出那些新建的表有但是旧表没有的列。
	 * @param oldTable 旧表的名称
	 * @param newCols 新建的列的定义
	 * @return 旧表中没有的列的定义
	 */
	private List<String> compareResult(IYWSQLiteDatabase db, String oldTable, String newCols) {
		if (TextUtils.isEmpty(oldTable) || TextUtils.isEmpty(newCols)) {
			return null;
		}
 
		// Reads at most one row, only to get the table's column names. If the table is missing,
		// the query throws SQLiteException and the method returns null, the same result as empty
		// input.
		String sql = "select * from " + oldTable + " limit 1";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
		} catch (SQLiteException e) {
			return null;
		}

		if (cursor == null) {
			return null;
		}
		String[] oldColumns = cursor.getColumnNames();

		// 去掉列定义首尾的括号
		String newColumnsArray[] = newCols.split(",");
		// Example: "(id INTEGER, name TEXT)" splits into "(id INTEGER" and " name TEXT)". The text
		// after the first "(" and before the last element's first ")" is kept, giving "id INTEGER"
		// and " name TEXT".
		String tempColName = newColumnsArray[0];
		WxLog.e(TAG, "newCols[0] = " + tempColName);
		if (!TextUtils.isEmpty(tempColName)) {
			int index = tempColName.indexOf("(");
			// The index + 1 check keeps the first element unchanged when "(" is its last
			// character, so the element never becomes empty.
			if (index != -1 && index + 1 < tempColName.length()) {
				newColumnsArray[0] = tempColName.substring(index + 1);
			}
		}
		tempColName = newColumnsArray[newColumnsArray.length - 1];
		if (!TextUtils.isEmpty(tempColName)) {
			int index = tempColName.indexOf(")");
			if (index != -1) {
				newColumnsArray[newColumnsArray.length - 1] = tempColName.substring(0, index);
			}
		}

		List<String> result = new ArrayList<String>();

		for (String newColumn : newColumnsArray) {
			String tempNewColName = newColumn.trim();
			WxLog.e(TAG, "iter tempNewColName = " + tempNewColName);
			// The test runs on the untrimmed definition. It ends the whole scan, so any
			// definitions after a CONSTRAINT clause are never compared.
			if (newColumn.contains("CONSTRAINT ")) {//最后一个约束语句截取就不用了
				break;
			}
			
			//列名中可能带引号，去掉后再与旧表的列名比较
			int index = tempNewColName.indexOf(' ');//把默认值截取掉，只保留列名
			// Keeps only the text before the first space and strips single quotes. For example,
			// "'name' TEXT" becomes "name".
			if (index != -1) {
				String tempNewColName2 = tempNewColName.substring(0, index);
				WxLog.e(TAG, "iter tempNewColName substring = " + tempNewColName2);
				tempNewColName = tempNewColName2.replaceAll("'", "");
				WxLog.e(TAG, "iter tempNewColName replaceAll = " + tempNewColName);
			}
			

			boolean isMatch = false;

			for (String oldCol : oldColumns) {
				oldCol = oldCol.trim();
				// The match is exact and case-sensitive against each trimmed old column name.
				if (tempNewColName.equals(oldCol)) {
					WxLog.e(TAG, " isMatch = true ,tempNewColName.equals(oldCol) oldCol is " + oldCol);
					isMatch = true;
					break;
				}

            }

			if (!isMatch) {
				// Stores the full definition, type included, not just the name, so the result can
				// be passed straight to alterTable as "ADD <definition>".
				result.add(newColumn);
			}

		}
		cursor.close();
		
		return result;
	}
}
