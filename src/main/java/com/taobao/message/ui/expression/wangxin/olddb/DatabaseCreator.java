package com.taobao.message.ui.expression.wangxin.olddb;

import android.content.Context;

/**
 * Every database it creates is a WxSQLiteDatabaseImpl that reports create and upgrade to the given
 * callback.
 */
public class DatabaseCreator implements IYWSQLiteDatabaseCreator {

	@Override
	public IYWSQLiteDatabase createYWSQLiteDatabase(Context context, String name, int version,
			IYWSQLiteDatabaseCreateNotify cb) {
		return new WxSQLiteDatabaseImpl(context, name, version, cb);
	}

}
