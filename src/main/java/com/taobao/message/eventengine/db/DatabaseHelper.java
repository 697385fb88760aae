/*
 * Opens the SQLite file for one identifier's event store through greenDAO's DatabaseOpenHelper at
 * schema version 1, and creates its tables through DaoMaster when the file is new.
 */
package com.taobao.message.eventengine.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.taobao.message.eventengine.db.orm.DaoMaster;
import com.taobao.message.kit.util.MD5Util;

import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;

public class DatabaseHelper extends DatabaseOpenHelper {
    private static final String DB_NAME = "message_event";
    private final static String TAG = DatabaseHelper.class.getSimpleName();

    public DatabaseHelper(Context context,String dbName) {
        // The file name is message_event_ followed by MD5Util's digest string of dbName, so the
        // identifier decides which database file is opened.
        super(context, DB_NAME+"_"+MD5Util.getInstance().getMD5String(dbName), null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DaoMaster.createAllTables(new StandardDatabase(db), false);


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String message = "onUpgrade  oldVersion: " + oldVersion + " newVersion: " + newVersion;
        throw new RuntimeException("Stub!");
    }


}
