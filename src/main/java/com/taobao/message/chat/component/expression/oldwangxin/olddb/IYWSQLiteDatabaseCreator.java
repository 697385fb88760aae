package com.taobao.message.chat.component.expression.oldwangxin.olddb;

import android.content.Context;

/**
 * Makes the database of one account (file name, version), telling the callback of create and upgrade.
 */
public interface IYWSQLiteDatabaseCreator {
    IYWSQLiteDatabase createYWSQLiteDatabase(Context context, String name, int version, IYWSQLiteDatabaseCreateNotify cb);
}
