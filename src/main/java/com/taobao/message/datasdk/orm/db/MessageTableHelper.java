/*
 * Builds and upgrades the per-type message tables that share the MessagePODao schema, one table
 * for each type returned by the ripple DB provider. createMessageTable creates the greenDAO table,
 * renames it to the per-type name, adds type-suffixed indexes and applies dynamic columns.
 * onUpgrade adds entity columns that each existing table lacks. When coming from a version below
 * 13, it also moves each table aside under a _13 name, creates a fresh one and sets a flag that
 * DBDataMigrate13 later reads to copy the rows back.
 */
package com.taobao.message.datasdk.orm.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.taobao.message.datasdk.kit.DataSDKGlobalConfig;
import com.taobao.message.datasdk.kit.provider.ripple.DBTypeData;
import com.taobao.message.datasdk.orm.config.DynamicColumnConfig;
import com.taobao.message.datasdk.orm.config.DynamicColumnConfigManager;
import com.taobao.message.datasdk.orm.config.helper.DBConfigHelper;
import com.taobao.message.datasdk.orm.dao.MessagePODao;
import com.taobao.message.datasdk.orm.migrate.DBDataMigrate13;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.StandardDatabase;

/**
 * 处理消息表的创建、升级等操作
 */
public class MessageTableHelper {

    public static final String TAG = "MessageTableHelper";

    /**
     * 创建message类型消息表
     * @param db
     * @param type
     */
    public static void createMessageTable(SQLiteDatabase db, String type) {
        // Creates the table under greenDAO's default name with IF NOT EXISTS; the next statements
        // give it the per-type name.
        MessagePODao.createTable(new StandardDatabase(db), true); //创建表、创建索引等

        // 修改表名
        String oldTableName = DBConfigHelper.getTableName("message", type);
        String sql = DBConfigHelper.getAlterTableNameSql("message", oldTableName);//新表名中已经包含了type
        db.execSQL(sql);

        // Indexes are built only after the rename so they land on the per-type table; their names
        // carry the type suffix so tables of different types do not collide.
        createMessageTableIndex(db, oldTableName, type);  //表名被修改，创建索引的表名也要用新的表名

        // 动态列
        dynamicColumnConfig(db, "message", type, MessagePODao.class);
    }

    /**
     * 给消息表添加新列
     * @param oldVersion
     * @param newVersion
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, String identifier) {
        Map<String, List<String>> allColumnMap = DBUpgradeHelper.getDBAllTableColumns(db);   //加速列和表名比较
        //获取实体类对应的所有列
        Map<String, List<Property>> entityAllColumnsMap = DBUpgradeHelper.getEntityAllColumns(db);
        List<Property> entityAllColumns = entityAllColumnsMap.get("message");
        // With no entity columns there is nothing to compare, so the method returns before any
        // transaction opens, and the version-13 step is skipped as well.
        if (CollectionUtil.isEmpty(entityAllColumns)) {
            return;
        }
        // All column additions and the version-13 rebuild share one transaction that commits only
        // if setTransactionSuccessful is reached, so any failure rolls back every table.
        db.beginTransaction();
        try {
            List<DBTypeData> messageTypes = DataSDKGlobalConfig.getInstance().getRippleDBProvider().getTypes();   //从ripple模块获取message所有分表
            StringBuilder alterSql = null;
            for (DBTypeData typeData : messageTypes) {
                String messageTableName = DBConfigHelper.getTableName("message", typeData.type);
                List<String> allColumnList = allColumnMap.get(messageTableName);   //数据库中message对应table的所有列名
                List<Property> newColumns = getMessageNewColumns(entityAllColumns, allColumnList);
                if (!CollectionUtil.isEmpty(newColumns)) {
                    for (Property column : newColumns) {
                        alterSql = new StringBuilder();
                        alterSql.append("ALTER TABLE ").append(messageTableName).append(" ADD COLUMN \"").append(column.columnName)
                                .append("\" ");
                        // Maps Java types to SQLite types: Long, long, Integer and int become
                        // INTEGER, and String becomes TEXT; any other type throws in debug builds
                        // and falls back to TEXT in release.
                        if (column.type == Long.class || column.type == long.class || column.type == Integer.class || column.type == int.class) {
                            alterSql.append("INTEGER");
                        } else if (column.type == String.class) {
                            alterSql.append("TEXT");
                        } else {
                            if (Env.isDebug()) {
                                throw new RuntimeException("newColumnType error, " + column.columnName + ":" + column.type.getName());
                            } else {
                                alterSql.append("TEXT");
                            }
                        }
                        alterSql.append(";");
                        db.execSQL(alterSql.toString());
                    }
                }
            }
            // Example: upgrading from version 12 runs the rename-and-recreate step after the
            // columns were added above, so the renamed tables already hold every entity column.
            if (oldVersion < 13) {
                messageTableOnUpgradeTo13(db, identifier);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // In release builds the error is only logged and the finally block rolls the
            // transaction back; in debug builds it is rethrown after that rollback.
            if (Env.isDebug()) {
                MessageLog.e(TAG, Log.getStackTraceString(e));
                throw new RuntimeException(e);
            }
            MessageLog.e(TAG, Log.getStackTraceString(e));
        } finally {
            db.endTransaction();
        }

    }

    private static void messageTableOnUpgradeTo13(SQLiteDatabase db, String identifier) {
        List<DBTypeData> messageTypes = DataSDKGlobalConfig.getInstance().getRippleDBProvider().getTypes();
        for (DBTypeData typeData : messageTypes) {
            // Example: for a type t, the table named by getTableName is renamed to that name plus
            // _13, which is where DBDataMigrate13 later copies rows from.
            String renameSQL = "alter table " + DBConfigHelper.getTableName("message", typeData.type) + " rename to " + DBDataMigrate13.getRenameDBName(typeData.type) + ";";
            MessageLog.i(TAG, "renameSQL = " + renameSQL);
            long timestamp = System.currentTimeMillis();
            db.execSQL(renameSQL);
            // Indexes move with a renamed table but keep their names, so without this drop the
            // CREATE INDEX IF NOT EXISTS calls in createMessageTable would be skipped and leave
            // the new table unindexed.
            dropMessageTableIndex(db, typeData.type);
            createMessageTable(db, typeData.type);
            MessageLog.i(TAG, "rename And create cost = " + (System.currentTimeMillis() - timestamp));
        }
        // Marks this identifier as needing the data copy; DBDataMigrate13.needMigrate reads this
        // key, and its migrate sets it back to false.
        SharedPreferencesUtil.addBooleanSharedPreference(DBDataMigrate13.getSpKey(identifier), true);
    }

    /**
     * 处理动态列相关逻辑
     */
    public static void dynamicColumnConfig(SQLiteDatabase db, String tableName, String type, Class<? extends AbstractDao> daoClass) {
        DynamicColumnConfig searchFieldConfig = DynamicColumnConfigManager.getInstance().getSearchFieldConfig();
        if (searchFieldConfig == null) {    //如果没有动态列配置则直接返回
            return;
        }
        // Each statement returned for the configured search fields runs in order; an empty list
        // changes nothing.
        List<String> sqls = DBConfigHelper.getOnCreateAlterSqls(searchFieldConfig, tableName, type, daoClass);
        if (!sqls.isEmpty()) {
            for (String sql : sqls) {
                db.execSQL(sql);
            }
        }
    }

    /**
     *   找到新增的列(数据库中列与代码中列做差集)
     * @param allEntityColumns    代码中的所有列(MessagePODao中的)
     * @param sqliteAllColumns    数据库中的message对应的所有列名
     * @return
     */
    private static List<Property> getMessageNewColumns(List<Property> allEntityColumns, List<String> sqliteAllColumns) {
        if (sqliteAllColumns == null) {  //数据库中没有该表的列信息时，所有列都视为新增
            return allEntityColumns;
        }
        // Example: entity columns A, B, C against table columns A, B return [C]; matching uses
        // exact, case-sensitive string equality.
        List<Property> result = new ArrayList<>();
        for (Property propertyColumn : allEntityColumns) {
            if (!sqliteAllColumns.contains(propertyColumn.columnName)) {  //message数据库表中不包含实体类中的列，则需要加上
                result.add(propertyColumn);
            }
        }
        return result;
    }

    private static void dropMessageTableIndex(SQLiteDatabase db, String type) {
        // These prefixes must match the index names built in createMessageTableIndex, each
        // followed by the type.
        String[] prefixes = {"msg_id_idx_", "client_id_idx_", "msg_code_idx_", "msg_time_idx_", "msg_convcode_idx_", "message_load_index_"};
        for (String prefix : prefixes) {
            db.execSQL("DROP INDEX IF EXISTS " + prefix + type + ";");
        }
    }

    /**
     * createTable之后调用，创建消息相关索引
     * @param db
     */
    private static void createMessageTableIndex(SQLiteDatabase db, String tableName, String type) {
        //MSG_ID 、 CLIENT_ID索引及复合索引
        db.execSQL("CREATE INDEX IF NOT EXISTS " + "msg_id_idx_" + type + " ON \"" + tableName + "\" (\"MSG_ID\" DESC);");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + "client_id_idx_" + type + " ON \"" + tableName + "\" (\"CLIENT_ID\" ASC);");
        // This unique pair lets the migration's insert or ignore skip rows whose MSG_ID and
        // CLIENT_ID already exist in the new table.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS " + "msg_code_idx_" + type + " ON \"" + tableName + "\" (\"MSG_ID\" ASC, \"CLIENT_ID\" ASC);");
        //消息时间索引
        db.execSQL("CREATE INDEX IF NOT EXISTS " + "msg_time_idx_" + type + " ON \"" + tableName + "\" (\"MSG_TIME\" ASC);");
        //消息convcode索引
        db.execSQL("CREATE INDEX IF NOT EXISTS " + "msg_convcode_idx_" + type + " ON \"" + tableName + "\" (\"CONV_CODE\" ASC);");

        //创建消息加载索引
        String loadIndexSql = "CREATE INDEX IF NOT EXISTS " + "message_load_index_" + type + " ON \"" + tableName +
                "\" (\"CONV_CODE\" DESC,\"DELETE_STATUS\" DESC,\"SORTED_TIME\" DESC);";
        db.execSQL(loadIndexSql);
    }

}
