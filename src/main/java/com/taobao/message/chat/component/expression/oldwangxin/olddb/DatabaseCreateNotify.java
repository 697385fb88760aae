/*
 * Database create and upgrade callback for the IYWSQLiteDatabase wrapper. Creation does nothing,
 * and an upgrade logs both versions and then runs the same empty creation step. Two private
 * helpers work as a pair: compareResult lists the column definitions of a CREATE TABLE statement
 * that a live table lacks, and alterTable adds that list one ALTER TABLE at a time.
 */
package com.taobao.message.chat.component.expression.oldwangxin.olddb;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.log.WxLog;

import java.util.ArrayList;
import java.util.List;

public class DatabaseCreateNotify implements IYWSQLiteDatabaseCreateNotify{

	@Override
	public void onCreate(IYWSQLiteDatabase database) {

	}

	@Override
	public void onUpgrade(IYWSQLiteDatabase database, int oldVersion, int newVersion) {
		if (database == null) {
			return;
		}

		WxLog.e("WXProvider","oldVersion = "+oldVersion);
		WxLog.e("WXProvider","newVersion = "+newVersion);

		// Delegates to onCreate, so an upgrade creates or changes no tables here.
		onCreate(database);

	}

	/**
	 * 根据database 中的某个table 的字段定义(即create语句)与新的字段语句进行对比，如果需要增加更新字段，则返回结果！
	 */
	private List<String> compareResult(IYWSQLiteDatabase database, String table,String createSql){
		// Queries one row only to learn the column names; a failed query is swallowed and yields
		// null. The statement is split on commas, text through the first '(' is cut from the first
		// piece and text from the first ')' on from the last. Example: "CREATE TABLE t (_id
		// INTEGER, name TEXT, 'age' INTEGER)" against columns _id and name returns [" 'age'
		// INTEGER"].
		if(TextUtils.isEmpty(table) || TextUtils.isEmpty(createSql)) {
			return null;
		}

		String sql = "select * from "+table
				+" limit 1";
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql, null);
		} catch (SQLiteException e) {
		}
		if(cursor != null){
			String[]  oldCols = cursor.getColumnNames();

			String[] newCols = createSql.split(",");
			//去除第一个字段前"("及其之前的create语句部分
			String tempNewColName = newCols[0];
			WxLog.e("WXProvider","newCols[0] = "+tempNewColName);

			if(!TextUtils.isEmpty(tempNewColName)) {
				int indexTable = tempNewColName.indexOf("(");

				if(indexTable!= -1 && indexTable+1 < tempNewColName.length()) {
					newCols[0] = tempNewColName.substring(indexTable+1);
				}
			}

			String tempNewColName1 = newCols[newCols.length-1];

			//去除create语句最后的"）"字符
			if(!TextUtils.isEmpty(tempNewColName1)) {
				int indexLastTable = tempNewColName1.indexOf(")");
				if (indexLastTable != -1) {
					newCols[newCols.length - 1] = tempNewColName1.substring(0, indexLastTable);
				}
			}

			List<String> colList = new ArrayList<String>();
			for(String  newCol : newCols){
				String originNewCol = newCol;
				String tempNewColName2 = newCol.trim();
				WxLog.e("WXProvider","iter tempNewColName = "+tempNewColName2);



				// Pieces from the first table constraint onward are ignored.
				if(newCol.contains("CONSTRAINT ")){
					break;
				}

				//只保留字段名，并去除其中的'字符，以免以下的equals不相等
				int index = tempNewColName2.indexOf(' ');
				// The name is the first word with quotes removed; a piece with no space is
				// compared whole.
				if(index!=-1){
					tempNewColName2 = tempNewColName2.substring(0, index);
					WxLog.e("WXProvider","iter tempNewColName substring = "+tempNewColName2);
					tempNewColName2 = tempNewColName2.replaceAll("'", "");
					WxLog.e("WXProvider","iter tempNewColName replaceAll = "+tempNewColName2);
				}


				//判断新的column在老的column数组中是否有，
				boolean isMatch = false;
				for(String oldCol : oldCols){
					String tempNewColName3 = oldCol.trim();
					if(tempNewColName2.equals(tempNewColName3)){
						isMatch = true;
						WxLog.e("WXProvider"," isMatch = true ,tempNewColName.equals(oldCol)"+" oldCol is "+tempNewColName3);
						break;
					}
				}

				if(isMatch == false){
					// The untrimmed piece is kept, so its type and options go into the ALTER
					// statement.
					colList.add(originNewCol);
				}
			}


			cursor.close();
			return colList;
		}
		return null;
	}

	/**
	 * 根据将要增加的字段，以“alter” 的方式更新table
	 */
	private void alterTable(IYWSQLiteDatabase database, String table, List<String> colList){
		// Adds each piece as is, e.g. "ALTER TABLE t ADD  'age' INTEGER"; an exception from
		// execSQL stops the loop with earlier columns already added.
		if(database == null || TextUtils.isEmpty(table) || colList == null || colList.size() <= 0){
			return;
		}

		for(String col : colList){
			String alterSql = "ALTER TABLE " + table + " ADD " + col;
			database.execSQL(alterSql);

			WxLog.e("WXProvider",alterSql+" finished");
		}
	}

}
