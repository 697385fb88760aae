package com.taobao.message.chat.component.expression.oldwangxin.olddb;

import android.content.Context;

/**
 * The default creator: a plain (unencrypted) SQLite database that reports create and upgrade.
 */
public class DatabaseCreator implements IYWSQLiteDatabaseCreator {

    @Override
    public IYWSQLiteDatabase createYWSQLiteDatabase(Context context, String name, int version,
            IYWSQLiteDatabaseCreateNotify cb) {
        return new WxSQLiteDatabaseImpl(context, name, version, cb);
    }
}
