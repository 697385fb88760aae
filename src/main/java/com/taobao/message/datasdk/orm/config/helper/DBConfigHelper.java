/*
 * Builds SQL strings that add configured dynamic columns to greenDAO tables, update their values,
 * add a split_type column or rename a table. Each builder matches a table name against the
 * TableConfig entries of a DynamicColumnConfig. When needSplitTable reports the DAO class as
 * split, the builder targets the shard name from getTableName. Dynamic columns always get the
 * "column_" prefix from getColumnName, so upgrade checks, create statements and update statements
 * agree on names. The methods only return strings; running them is up to the caller.
 */
package com.taobao.message.datasdk.orm.config.helper;

import android.support.annotation.NonNull;

import com.taobao.message.datasdk.orm.config.ColumnConfig;
import com.taobao.message.datasdk.orm.config.DynamicColumnConfig;
import com.taobao.message.datasdk.orm.config.TableConfig;
import com.taobao.message.datasdk.orm.dao.ConversationPODao;
import com.taobao.message.datasdk.orm.dao.MessagePODao;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.service.inter.tool.TextUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;

public final class DBConfigHelper {

    /**
     * Records for each DAO class whether its table is sharded by shortId. Classes missing from
     * this map count as not split in needSplitTable.
     */
    private static Map<Class<? extends AbstractDao>, Boolean> dbSplitTableConfig = new HashMap<>();

    static {
        dbSplitTableConfig.put(MessagePODao.class,
            true);//true 代表 需要分表，false 代表不需要分表
        dbSplitTableConfig.put(ConversationPODao.class, false);//同上
    }

    /**
     * 获取onUpgrade的时候需要执行的alter语句
     */
    public static List<String> getOnUpgradeAlterSqls(@NonNull DynamicColumnConfig config, String table, String shortId,
        Class<? extends AbstractDao> daoClass, Map<String, List<String>> existTable) {
        // Emits an add-column statement only for configured columns that an already existing table
        // lacks. existTable maps table names to their current column names, which must carry the
        // "column_" prefix to match. The list comes back empty when no config matches or the
        // target table is not in existTable.
        List<String> alterSqls = new ArrayList<>();
        List<TableConfig> tableConfigList = config.getTableConfigs();
        for (TableConfig tableConfig : tableConfigList) {
            if (TextUtils.equals(tableConfig.getTableName(), table)) {
                String needAlterTable = table;
                if (needSplitTable(daoClass)) {
                    // For a split DAO the real table is the shard, e.g. table "t" with shortId "7"
                    // becomes "t_7", and that is the name looked up in existTable.
                    needAlterTable = getTableName(table, shortId);
                }
                if (existTable.containsKey(needAlterTable)) {
                    if (tableConfig.getConfig() != null && !tableConfig.getConfig().isEmpty()) {
                        Iterator<ColumnConfig> iterator = tableConfig.getConfig().iterator();
                        String alterSql;
                        while (iterator.hasNext()) {
                            ColumnConfig columnConfig = iterator.next();
                            List<String> columnsName = existTable.get(needAlterTable);
                            // existTable is not updated as statements are added, so a key listed
                            // twice for the same table yields two statements.
                            if (!isColumnContains(columnConfig.getKey(), columnsName)) {
                               alterSql =  "alter table " + needAlterTable + " add column " + getColumnName(columnConfig.getKey()) + " " + columnConfig.getType();
                                // The default clause is added only when a default is configured,
                                // and its value is concatenated as is.
                                if(columnConfig.getDefaultValue()!=null)
                                    alterSql = alterSql +  " default "+columnConfig.getDefaultValue();
                                alterSqls.add(alterSql);
                            }
                        }
                    }
                }

            }
        }

        return alterSqls;
    }

    /**
     * 获取onCreate的时候需要执行的alter语句
     */
    public static List<String> getOnCreateAlterSqls(@NonNull DynamicColumnConfig config, String table, String shortId,
        Class<? extends AbstractDao> daoClass) {
        // Meant for a freshly created table: unlike the upgrade path, it checks no existing
        // columns and emits a statement for every configured column of each matching TableConfig.
        // For example, key "k" of type INTEGER with default 0 on table "t" gives "alter table t
        // add column column_k INTEGER default 0".
        String alterSql;
        List<String> alterSqls = new ArrayList<>();
        for (TableConfig tableConfig : config.getTableConfigs()) {
            if (tableConfig.getConfig() != null && !tableConfig.getConfig().isEmpty()) {
                if (TextUtils.equals(table, tableConfig.getTableName())) {
                    String needAlterTable = table;
                    if (needSplitTable(daoClass)) {
                        needAlterTable = getTableName(tableConfig.getTableName(), shortId);
                    }
                    for (ColumnConfig columnConfig : tableConfig.getConfig()) {
                        alterSql = "alter table " + needAlterTable + " add column " + getColumnName(columnConfig.getKey()) + " " + columnConfig.getType();
                        if (columnConfig.getDefaultValue()!=null)
                            alterSql = alterSql + " default "+columnConfig.getDefaultValue();
                        alterSqls.add(alterSql);
                    }
                }
            }

        }

        return alterSqls;

    }

    /**
     * 获取手动update动态字段的更新语句
     */
    public static String getUpdateSql(@NonNull DynamicColumnConfig config, String tableName, long pk,
        Map<String, Object> update, String shortId, Class<? extends AbstractDao> daoClass) {
        // Returns null when there is nothing to configure or nothing to write, and also after the
        // loop when no TableConfig with columns matches the table.
        if (config.getTableConfigs().isEmpty() || CollectionUtil.isEmpty(update)) {
            return null;
        }
        for (TableConfig tableConfig : config.getTableConfigs()) {
            String needUpdateTable = tableName;
            if (CollectionUtil.isEmpty(tableConfig.getConfig())) {
                continue;
            }
            // Only the first matching TableConfig that has columns produces a statement, because
            // the method returns inside this branch.
            if (TextUtils.equals(tableName, tableConfig.getTableName())) {
                if (needSplitTable(daoClass)) {
                    needUpdateTable = getTableName(tableConfig.getTableName(), shortId);
                }
                StringBuilder sqlBuilder = new StringBuilder();
                sqlBuilder.append("update ").append(needUpdateTable).append(" set ");
                // Every configured column is assigned, not only the keys present in update, so an
                // absent key is reset to its default, or else to null for TEXT and to 0 for other
                // types. For example, columns a TEXT and b INTEGER with update {a="x y"}, pk 5 and
                // unsplit table t give "update t set column_a='x+y',column_b=0 where _id = 5".
                for (int i = 0; i < tableConfig.getConfig().size(); i++) {
                    ColumnConfig columnConfig = tableConfig.getConfig().get(i);
                    String key = columnConfig.getKey();
                    Object value = update.get(key);
                    sqlBuilder.append(getColumnName(key)).append("=");
                    if (TextUtils.equals(columnConfig.getType(), "TEXT")) {
                        if (value == null) {
                            if (columnConfig.getDefaultValue() != null) {
                                sqlBuilder.append("'").append(columnConfig.getDefaultValue().toString()).append("'");
                            } else {
                                sqlBuilder.append("null");
                            }
                        } else {
                            // Present TEXT values are form-encoded with URLEncoder before quoting,
                            // so a space becomes "+" and a single quote becomes "%27"; readers of
                            // these columns see the encoded text.
                            sqlBuilder.append("'").append(URLEncoder.encode(value.toString())).append("'");
                        }
                    } else {
                        if (value == null) {
                            if (columnConfig.getDefaultValue() != null) {
                                sqlBuilder.append(columnConfig.getDefaultValue());
                            } else {
                                sqlBuilder.append("0");
                            }
                        } else {
                            appendNonTextValue(sqlBuilder, value);
                        }
                    }

                    if (i != tableConfig.getConfig().size() - 1) {
                        sqlBuilder.append(",");
                    }
                }
                sqlBuilder.append(" where _id = ").append(pk);
                return sqlBuilder.toString();
            }

        }
        return null;
    }

    /**
     * 获取添加split字段的sql
     */
    public static String addSplitTypeColumnSql(String tableName) {
        // The split_type column has no "column_" prefix, unlike the dynamic columns.
        String alterSql = "alter table " + tableName + " add column split_type TEXT";
        return alterSql;
    }

    public static String getAlterTableNameSql(String oldTableName, String newTableName) {
        return "alter table " + oldTableName + " rename to " + newTableName;
    }

    /**
     * Key "uid" becomes "column_uid". isColumnContains and every generated statement rely on this
     * prefix.
     */
    public static String getColumnName(String key) {
        return "column_" + key;
    }

    /**
     * Joins the base name and shortId with an underscore, e.g. "t" and "3" give "t_3".
     */
    public static String getTableName(String oldTableName, String shortId) {
        return oldTableName + "_" + shortId;
    }

    public static boolean needSplitTable(Class<? extends AbstractDao> daoClass) {
        Boolean isNeed = dbSplitTableConfig.get(daoClass);
        if (isNeed == null){
            return false;
        } else {
            return isNeed;
        }
    }

    private static void appendNonTextValue(StringBuilder sqlBuilder, Object value) {
        // Numbers and Booleans are written bare, so true becomes the SQL text true. Anything else
        // is quoted with embedded single quotes doubled, e.g. it's becomes 'it''s'.
        if (value instanceof Number || value instanceof Boolean) {
            sqlBuilder.append(value);
        } else {
            sqlBuilder.append("'").append(value.toString().replace("'", "''")).append("'");
        }
    }

    private static boolean isColumnContains(String columnKey, List<String> columnsName) {
        return columnsName.contains(getColumnName(columnKey));
    }
}
