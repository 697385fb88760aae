/*
 * Opens one message database per identifier, named "MessageDB_" plus the MD5 of that identifier,
 * at schema version DB_VERSION. On first creation it builds every DAO table, a message table per
 * type from the ripple DB provider and the conversation dynamic columns, then notifies the
 * listener. On upgrade it reconciles the DAO tables through DBUpgradeHelper and runs
 * MessageTableHelper's upgrade. It then creates missing per-type message tables or adds dynamic
 * columns to existing ones, does the same for the conversation table, notifies the listener and
 * reports the elapsed time.
 */
package com.taobao.message.datasdk.orm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.taobao.message.datasdk.kit.DataSDKGlobalConfig;
import com.taobao.message.datasdk.kit.provider.ripple.DBTypeData;
import com.taobao.message.datasdk.orm.config.DynamicColumnConfig;
import com.taobao.message.datasdk.orm.config.DynamicColumnConfigManager;
import com.taobao.message.datasdk.orm.config.helper.DBConfigHelper;
import com.taobao.message.datasdk.orm.dao.ConversationPODao;
import com.taobao.message.datasdk.orm.dao.DaoMaster;
import com.taobao.message.datasdk.orm.dao.MessagePODao;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;

public class DatabaseHelper extends DatabaseOpenHelper {
    /**
     * An installed database with a lower stored version goes through onUpgrade when next opened.
     */
    public static final int DB_VERSION = 13;

    private DatabaseChangeListener listener;
    private String TAG = "DatabaseHelper";
    private String identifier;

    public DatabaseHelper(Context context, DatabaseChangeListener listener, String identifier) {
        // Hashing the identifier gives each identifier its own database file.
        super(context, "MessageDB_" + MD5Util.getInstance().getMD5String(identifier), null, DB_VERSION);
        this.listener = listener;
        this.identifier = identifier;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        normalCreate(sqLiteDatabase);
        if (listener != null ){
            listener.onCreate(sqLiteDatabase);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        MessageLog.e(TAG, " --onUpgrade--");
        long start = System.nanoTime();


        // The reconcile runs first, so tables known to DaoMaster already match their entities
        // before the per-type steps below.
        DBUpgradeHelper.tableUpgradeAuto(sqLiteDatabase);

        MessageTableHelper.onUpgrade(sqLiteDatabase, oldVersion, newVersion, identifier);
        // The snapshot is taken after the steps above, so tables they created or rebuilt appear in
        // it.
        HashMap<String,List<String>> dbAllTableColumns = DBUpgradeHelper.getDBAllTableColumns(sqLiteDatabase);
        for (DBTypeData data : DataSDKGlobalConfig.getInstance().getRippleDBProvider().getTypes()){

            // A type whose message table is missing gets a new table, which already includes
            // dynamic columns. An existing table only gets ALTER statements.
            if(!dbAllTableColumns.containsKey(DBConfigHelper.getTableName("message", data.type))){
                MessageTableHelper.createMessageTable(sqLiteDatabase,data.type);
            }else{
                //动态字段升级
                DynamicColumnConfig dynamicColumnConfig = DynamicColumnConfigManager.getInstance().getSearchFieldConfig();
                if(null != dynamicColumnConfig){
                    // The snapshot tells DBConfigHelper which columns already exist, so it can
                    // return only the ALTER statements still needed.
                    List<String> alterSqls = DBConfigHelper.getOnUpgradeAlterSqls(dynamicColumnConfig, "message", data.type, MessagePODao.class, dbAllTableColumns);
                    if(null != alterSqls && !alterSqls.isEmpty()){
                        for(String sql : alterSqls){
                            sqLiteDatabase.execSQL(sql);
                        }
                    }
                }
            }
        }

        DynamicColumnConfig dynamicColumnConfig = DynamicColumnConfigManager.getInstance().getSearchFieldConfig();
        if(null != dynamicColumnConfig){
            List<String> alterSqls = DBConfigHelper.getOnUpgradeAlterSqls(dynamicColumnConfig, "conversation",null, ConversationPODao.class, dbAllTableColumns);
            if(null != alterSqls && !alterSqls.isEmpty()){
                for(String sql : alterSqls){
                    sqLiteDatabase.execSQL(sql);
                }
            }
        }

        // onDrop is called before onChange, each only when a listener was given.
        if (listener != null ){
            listener.onDrop(sqLiteDatabase,oldVersion,newVersion);
        }
        if (listener != null ){
            listener.onChange(sqLiteDatabase,oldVersion,newVersion, false);
        }

        // The nanosecond difference divided by 1,000,000 gives whole milliseconds; for example,
        // 25,300,000 ns is reported as "25".
        MsgMonitor.commitCount("im", "amp_db_upgrade_time",""+(System.nanoTime() - start)/1000000, 1.0);
    }

    private void normalCreate(SQLiteDatabase db) {
        // true adds IF NOT EXISTS, so tables already in the file are left as they are.
        DaoMaster.createAllTables(new StandardDatabase(db), true);
        for (DBTypeData data : DataSDKGlobalConfig.getInstance().getRippleDBProvider().getTypes()){
            MessageTableHelper.createMessageTable(db,data.type);
        }
        MessageTableHelper.dynamicColumnConfig(db,"conversation",null,ConversationPODao.class);
    }
}
