/*
 * Copies message rows from the per-type tables that the version-13 upgrade renamed with a _13
 * suffix into the freshly created tables, then drops the renamed ones. DBDataMigrateManager first
 * calls needMigrate, which reads a per-identifier preference flag that MessageTableHelper sets to
 * true. It then calls migrate, which handles all types in one transaction and clears the flag once
 * every type succeeds. Types with priority 5 keep only their newest LIMIT rows by SORTED_TIME.
 */
package com.taobao.message.datasdk.orm.migrate;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.taobao.message.datasdk.kit.DataSDKGlobalConfig;
import com.taobao.message.datasdk.kit.provider.ripple.DBTypeData;
import com.taobao.message.datasdk.orm.config.helper.DBConfigHelper;
import com.taobao.message.datasdk.orm.dao.MessagePODao;
import com.taobao.message.datasdk.orm.db.DBUpgradeHelper;
import com.taobao.message.datasdk.orm.db.DatabaseManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.service.inter.tool.TextUtils;

import java.util.List;

/**
 * 数据从重命名后的旧消息表迁移到新建的消息表中
 */
public class DBDataMigrate13 implements IDBDataMigrate {

    public static final String TAG = "DBDataMigrate13";

    public String identifier;

    /**
     * Row cap for priority-5 types: the 5000 newest rows are copied, and older ones go away with
     * the dropped renamed table.
     */
    private static final int LIMIT = 5000;

    public DBDataMigrate13(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public void migrate() {
        long timestamp = System.currentTimeMillis();
        SQLiteDatabase db = DatabaseManager.getInstance(identifier).getDb();
        try {
            // Copy and drop for every type run in one transaction, so a failure on any type rolls
            // back all of them and leaves every renamed table in place.
            db.beginTransaction();
            List<DBTypeData> typeDataList = DataSDKGlobalConfig.getInstance().getRippleDBProvider().getTypes();
            for (DBTypeData data : typeDataList) {
                long timestamp1 = System.currentTimeMillis();
                executeMigrate(db, data);
                long timestamp2 = System.currentTimeMillis();
                executeDropTable(db, data);
                long timestamp3 = System.currentTimeMillis();
                MessageLog.i(TAG, "migrate cost = " + (timestamp2 - timestamp1) + ", drop cost = " + (timestamp3 - timestamp2));
            }
            db.setTransactionSuccessful();
            // Reached only after every type succeeded; on an exception the flag stays true, so
            // needMigrate asks for the migration again next time.
            SharedPreferencesUtil.addBooleanSharedPreference(getSpKey(identifier), false);
        } catch (Exception e) {
            MessageLog.e(TAG, Log.getStackTraceString(e));

        } finally {
            db.endTransaction();
        }
        long timestamp2 = System.currentTimeMillis();
        MessageLog.i(TAG, "migrate cost = " + (timestamp2 - timestamp));
    }

    private void executeMigrate(SQLiteDatabase db, DBTypeData data) {
        String migrateSQL = getMigrateSQL(db, data);
        MessageLog.i(TAG, "migrate SQL = " + migrateSQL);
        db.execSQL(migrateSQL);
        return;
    }

    private void executeDropTable(SQLiteDatabase db, DBTypeData data) {
        String dropSQL = getDropSQL(data.type);
        db.execSQL(dropSQL);
    }

    /**
     * 生成从旧表复制数据到新表的SQL，priority为5时只迁移最近的LIMIT条
     *
     * @param typeData
     * @return SQL
     */
    private String getMigrateSQL(SQLiteDatabase db, DBTypeData typeData) {
        String newDBName = DBConfigHelper.getTableName("message", typeData.type);
        String rowDBName = getRenameDBName(typeData.type);
        // The column list comes from the renamed table, so columns that exist only in the new
        // table are left at their defaults.
        String columnSQL = getColumnSQL(db, typeData.type);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("insert or ignore into ").append(newDBName).append("(")
                .append(columnSQL).append(") select ").append(columnSQL)
                .append(" from ").append(rowDBName)
                .append(" order by ").append("SORTED_TIME").append(" desc ");
        // Example: priority 5 gives insert or ignore into NEW(cols) select cols from NEW_13 order
        // by SORTED_TIME desc limit 5000, while other priorities copy every row in the same order.
        if (typeData.priority == 5) {
            stringBuilder.append("limit ").append(LIMIT);
        }
        return stringBuilder.toString();
    }

    private String getColumnSQL(SQLiteDatabase db, String type) {
        List<String> columns = DBUpgradeHelper.getDBTableColumns(db, getRenameDBName(type));
        StringBuilder stringBuilder = new StringBuilder();
        // Id is skipped so copied rows do not carry their old Id values; the separator is left off
        // only at index 1, so with Id first, [Id, A, B] gives "A, B".
        for (int i = 0; i < columns.size(); i++) {
            String tmpColumn = columns.get(i);
            if (TextUtils.equals(tmpColumn, MessagePODao.Properties.Id.columnName)) {
                continue;
            }
            if (i == 1) {
                stringBuilder.append(tmpColumn);
            } else {
                stringBuilder.append(", ").append(tmpColumn);
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public boolean needMigrate() {
        // Defaults to false, so an identifier whose upgrade never set the key is not migrated.
        return SharedPreferencesUtil.getBooleanSharedPreference(getSpKey(identifier), false);
    }

    private String getDropSQL(String type) {
        return "drop table " + getRenameDBName(type);
    }

    public static String getSpKey(String startInfo) {
        // Example: identifier u1 gives the key u1_db_data_migrate13.
        return startInfo + "_db_data_migrate13";
    }

    public static String getRenameDBName(String type) {
        // MessageTableHelper uses the same method for the rename, so both sides agree on the _13
        // table name.
        return DBConfigHelper.getTableName("message", type) + "_13";
    }
}
