/*
 * Builds a new WxSQLiteDatabaseImpl from the given context, file name, version and callback on
 * every call. Each database gets its own open helper.
 */
package com.taobao.message.ui.expression.wangxin.olddb;

import android.content.Context;
import com.taobao.message.chat.component.expression.oldwangxin.olddb.IYWSQLiteDatabase;
import com.taobao.message.chat.component.expression.oldwangxin.olddb.IYWSQLiteDatabaseCreateNotify;
import com.taobao.message.chat.component.expression.oldwangxin.olddb.IYWSQLiteDatabaseCreator;

public class DatabaseCreator implements IYWSQLiteDatabaseCreator {

	@Override
	public IYWSQLiteDatabase createYWSQLiteDatabase(Context context, String name, int version,
			IYWSQLiteDatabaseCreateNotify cb) {
		return new WxSQLiteDatabaseImpl(context, name, version, cb);
	}

}
