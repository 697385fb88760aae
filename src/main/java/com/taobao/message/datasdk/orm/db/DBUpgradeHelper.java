package com.taobao.message.datasdk.orm.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.taobao.message.datasdk.orm.dao.DaoMaster;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

public class DBUpgradeHelper {
    private static final String TAG =  "DBUpgradeHelper";

    /**
     * 根据实体和表比较，自动处理表结构变更
     * @param db
     */
    public static void tableUpgradeAuto(SQLiteDatabase db) {

        // 获取实体名和实体对应表的映射
        tableDaoClassMap = getTableNameDaoClassMap(db);

        // 获取所有实体列
        HashMap<String, List<Property>> entityAllColumns = getEntityAllColumns(db);

        // 获取所有表列
        HashMap<String, List<String>> dbAllTableColumns = DBUpgradeHelper.getDBAllTableColumns(db);


        // 创建新表
        for (String entityTname : entityAllColumns.keySet()) {
            // Only tables that have an entity but no physical table are created here. Tables in
            // the file with no matching DAO are left untouched.
            if (!dbAllTableColumns.containsKey(entityTname)) {
                MessageLog.e(TAG,"reflectCreateTable: " +  entityTname);
                reflectCreateTable(db, tableDaoClassMap.get(entityTname));
            }
        }

        // 表结构升级（添加新列，物理表升级）
        for (String entityTname : entityAllColumns.keySet()) {
            // dbAllTableColumns was read before the creation loop, so tables created just above
            // are not compared again.
            if (dbAllTableColumns.containsKey(entityTname)) {
                List<String> entityColumns = getEntityColumns(entityAllColumns.get(entityTname));
                List<String> dbColumns = dbAllTableColumns.get(entityTname);
                // The comparison depends on order. For example, entity [_id, TYPE, KEY] against
                // stored [_id, KEY, TYPE] counts as modified and causes a full rebuild.
                if (isColumnModified(entityColumns, dbColumns)) {
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG,
                                "upgradeTable: " + entityTname + " entityColumns: " + entityColumns.toString()
                                        + " dbColumns: " + dbColumns.toString());
                    }
                    // Each table gets its own transaction inside upgradeTable, so a failed rebuild
                    // of one table does not undo the others.
                    upgradeTable(db, entityTname, entityColumns, dbColumns);
                }
            }
        }
    }

    /**
     * Turns Properties into column names in ordinal order. A null or empty list gives an empty
     * result.
     */
    private static List<String> getEntityColumns(List<Property> propertys) {
        List<String> entityColumnNames = new ArrayList<>();
        if (!CollectionUtil.isEmpty(propertys)) {
            for (Property property : propertys) {
                entityColumnNames.add(property.columnName);
            }
        }
        return entityColumnNames;
    }

    /**
     * Static state shared by every method here. It stays null until tableUpgradeAuto assigns it,
     * and later calls reuse whatever the last run stored.
     */
    private static HashMap<String, Class<? extends AbstractDao<?, ?>>> tableDaoClassMap;

    private static HashMap<String, Class<? extends AbstractDao<?, ?>>> getTableNameDaoClassMap(
            SQLiteDatabase db) {
        ArrayList<Class<? extends AbstractDao<?, ?>>> daoClasses = getDaoClassList(db);
        HashMap<String, Class<? extends AbstractDao<?, ?>>> tableDaoClassMap = new HashMap<>();
        for (Class<? extends AbstractDao<?, ?>> clazz : daoClasses) {
            // Keyed by the DAO's TABLENAME. A DAO whose field cannot be read is stored under the
            // empty name.
            tableDaoClassMap.put(getEntityTableName(clazz), clazz);
        }
        return tableDaoClassMap;
    }

    private static ArrayList<Class<? extends AbstractDao<?, ?>>> getDaoClassList(SQLiteDatabase db) {
        ArrayList<Class<? extends AbstractDao<?, ?>>> daoClasses = new ArrayList<>();
        // A DaoMaster is built only so its superclass's private daoConfigMap can be read for the
        // list of registered DAO classes.
        DaoMaster master = new DaoMaster(db);
        Class superClass = master.getClass().getSuperclass();
        Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap = null;
        try {
            Field field = superClass.getDeclaredField("daoConfigMap");
            field.setAccessible(true);
            daoConfigMap = (Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>) field
                    .get(master);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // If the reflective read fails, the list is empty and tableUpgradeAuto neither creates nor
        // rebuilds anything.
        if (daoConfigMap != null) {
            daoClasses.addAll(daoConfigMap.keySet());
        }
        return daoClasses;
    }

    /**
     * 判断表列是否被修改
     * @param entityColumnNames
     * @param dbColumns
     * @return
     */
    public static boolean isColumnModified(List<String> entityColumnNames, List<String> dbColumns) {
        // List.equals is true only for the same size and the same names at each position.
        ArrayList<String> list0 = new ArrayList<>(entityColumnNames);
        ArrayList<String> list1 = new ArrayList<>(dbColumns);
        return !list0.equals(list1);

    }



    /**
     * 逆向获取相同的列信息
     * @param entityColumnNames
     * @param dbColumns
     * @return
     */

    public static List<String> getCommonColumns(List<String> entityColumnNames, List<String> dbColumns) {
        // Keeps entity order and drops names not stored. For example, entity [_id, TYPE, NEW] with
        // stored [_id, OLD, TYPE] gives [_id, TYPE], the columns copied during a rebuild.
        List<String> commonColumns = new ArrayList<>();
        for (String entityColumnName : entityColumnNames) {
            if (dbColumns.contains(entityColumnName)) {
                commonColumns.add(entityColumnName);
            }
        }
        return commonColumns;
    }

    /**
     * 获取所有实体表的列信息
     * @param db
     * @return
     */
    public static HashMap<String, List<Property>> getEntityAllColumns(
            SQLiteDatabase db) {
        HashMap<String, List<Property>> entityAllColumns = new HashMap<>();
        // Reads tableDaoClassMap, so tableUpgradeAuto must have filled it first.
        for (Map.Entry<String, Class<? extends AbstractDao<?, ?>>> entry : tableDaoClassMap.entrySet()) {
            // The stored list is null when reflection on Properties failed; getEntityColumns(List)
            // then gives no column names.
            entityAllColumns.put(entry.getKey(), getEntityColumns(entry.getValue()));
        }
        return entityAllColumns;
    }

    /**
     * 获取已存的所有物理表列信息
     * @param db
     * @return
     */
    public static HashMap<String, List<String>> getDBAllTableColumns(
            SQLiteDatabase db) {
        HashMap<String, List<String>> dbAllTableColumns = new HashMap<>();
        for (String table : getDBTables(db)) {
            dbAllTableColumns.put(table, getDBTableColumns(db, table));
        }
        return dbAllTableColumns;
    }

    private static List<String> getDBTables(SQLiteDatabase db) {
        List<String> tables = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Lists every table in the file, including SQLite's own such as sqlite_sequence, which
            // AUTOINCREMENT tables create.
            cursor = db.rawQuery("select name from sqlite_master where type = 'table';", null);
            // An empty result returns an empty list, and the finally block still closes the
            // cursor.
            if (cursor == null || !cursor.moveToFirst()) {
                return tables;
            }
            do {
                tables.add(cursor.getString(0));
            } while (cursor.moveToNext());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tables;
    }

    public static List<String> getDBTableColumns(
            SQLiteDatabase db, String tableName) {
        List<String> names = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info('" + tableName + "')", null);
            if (cursor == null || !cursor.moveToFirst()) {
                return names;
            }
            do {
                names.add(cursor.getString(1));
            } while (cursor.moveToNext());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return names;
    }

    private static String getEntityTableName(Class<? extends AbstractDao<?, ?>> clazz) {
        String tname = "";
        try {
            // getField finds only a public field. The null receiver reads it as static, and a
            // missing field leaves the name as the empty string.
            Field field = clazz.getField("TABLENAME");
            tname = (String) field.get(null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return tname;
    }

    private static Property[] reflectProperties(Class<? extends AbstractDao<?, ?>> clazz)
            throws ClassNotFoundException, IllegalArgumentException, IllegalAccessException {
        // Loads the nested Properties class by its binary name, Outer$Properties.
        Class cls = Class.forName(clazz.getName() + "$Properties");
        Field[] fields = cls.getDeclaredFields();
        ArrayList<Property> properties = new ArrayList<>();
        for (Field field : fields) {
            // Both the PUBLIC and STATIC bits must be set, and the value must be a Property, for a
            // field to count.
            if ((field.getModifiers() &
                    ((Modifier.PUBLIC | Modifier.STATIC))) == ((Modifier.PUBLIC | Modifier.STATIC))) {
                Object obj = field.get(null);
                if (obj instanceof Property) {
                    Property property = (Property) obj;
                    properties.add(property);
                }
            }
        }

        // The array has one slot per Property found, and each Property goes at its ordinal. With
        // ordinals 0 to 6, seven slots fill in column order. An ordinal at or above the count
        // throws ArrayIndexOutOfBoundsException.
        Property[] propertyArray = new Property[properties.size()];
        for (Property property : properties) {
            if (propertyArray[property.ordinal] != null) {
                throw new DaoException("Duplicate property ordinals");
            }
            propertyArray[property.ordinal] = property;
        }
        return propertyArray;
    }

    /**
     * Returns null on ClassNotFoundException or IllegalAccessException. DaoException from
     * duplicate ordinals is unchecked and propagates.
     */
    private static List<Property> getEntityColumns(Class<? extends AbstractDao<?, ?>> clazz) {
        List<Property> columns = null;
        try {
            Property[] properties = reflectProperties(clazz);
            columns = new ArrayList<>(Arrays.asList(properties));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return columns;
    }

    /**
     * createTable is static, so invoke gets a null receiver and ifNotExists is true. Exceptions
     * thrown by createTable itself arrive as InvocationTargetException, and all three failure
     * cases return false.
     */
    private static boolean reflectCreateTable(SQLiteDatabase db,
                                              Class<? extends AbstractDao<?, ?>> daoClass) {
        boolean rc = true;
        try {
            Method method = daoClass
                    .getDeclaredMethod("createTable", Database.class, boolean.class);
            StandardDatabase database = new StandardDatabase(db);
            method.invoke(null, database, true);
        } catch (NoSuchMethodException e) {
            rc = false;
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            rc = false;
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            rc = false;
            e.printStackTrace();
        }
        return rc;
    }

    /**
     * Counts sqlite_master rows of type table with this name. A null database or empty name gives
     * false without running a query.
     */
    private static boolean isTableExists(
            SQLiteDatabase db, String tableName) {
        if (db == null || TextUtils.isEmpty(tableName)) {
            return false;
        }
        Cursor cursor = null;
        boolean flag = false;
        try {
            String sql = "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = '"
                    + tableName
                    + "'";
            cursor = db.rawQuery(sql, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            int count = cursor.getInt(0);
            if (count > 0) {
                flag = true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return flag;
    }


    public static void upgradeTable(SQLiteDatabase db,
                                    String upgradeTableName, List<String> entityColumns, List<String> dbColumns) {
        // If any step throws, setTransactionSuccessful is skipped and endTransaction rolls back
        // the rename, create and copy, so the original table stays as it was. The exception is
        // reported and not rethrown.
        db.beginTransaction();
        try {
            List<String> commonColumns = getCommonColumns(entityColumns, dbColumns);
            // With no shared column there is nothing to copy, so the rebuild is abandoned before
            // any schema change.
            if (commonColumns == null || commonColumns.size() < 1) {
                throw new Exception("commonColumns null");
            }
            if (tableDaoClassMap == null) {
                throw new Exception("tableDaoClassMap null");
            }
            Class<? extends AbstractDao<?, ?>> upgradeTableDao = tableDaoClassMap.get(upgradeTableName);
            String tempTableName = upgradeTableName + "_temp";
            // Removes any table already using the temp name so the rename cannot collide.
            db.execSQL("DROP TABLE IF EXISTS " + tempTableName + ";");
            // The rename frees the original name, so createTable's CREATE TABLE IF NOT EXISTS
            // builds the entity's current schema.
            db.execSQL("ALTER TABLE " + upgradeTableName + " RENAME TO " + tempTableName);
            // SQLite keeps the old indexes attached to the renamed table under their names. The IF
            // NOT EXISTS index statements therefore skip them on this first call.
            boolean rc = reflectCreateTable(db, upgradeTableDao);
            if (!rc) {
                throw new Exception("reflectCreateTable failed");
            }
            // Only shared columns are copied; new columns take their defaults. A new NOT NULL
            // column without a default makes this insert fail and roll the whole rebuild back.
            insertToNewTable(db, TextUtils.join(",", commonColumns), upgradeTableName, tempTableName);
            // The old index names went away with the temp table, so the entity's indexes are
            // created again here.
            if (!reflectCreateTable(db, upgradeTableDao)) {
                throw new Exception("reflectCreateTable failed");
            }
            // Reported before the commit with the old column list, so the report shows the schema
            // that was replaced.
            MsgMonitor.commitSuccess("im", "amp_db_upgrade", "tableName: " + upgradeTableName + " dbColumns: " + dbColumns.toString());
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            MsgMonitor.commitFail("im", "amp_db_upgrade", upgradeTableName, "12", e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    public static void insertToNewTable(SQLiteDatabase db, String columns,
                                         String newTableName, String oldTableName) {
        // The same column list names both sides, so values match by name. For example, "_id,TYPE"
        // copies just those two columns from the old table.
        db.execSQL("INSERT INTO " + newTableName +
                " (" + columns + ") "
                + " SELECT " + columns + " FROM " + oldTableName);
        // Dropping the temp table inside the same transaction also drops the indexes that moved
        // with it, which frees their names for the second createTable call.
        db.execSQL(getDropTableStatements(oldTableName));
    }


    /**
     * 删除数据库表
     * @param db
     * @param tableName
     */

    public static void dropTable( SQLiteDatabase db,  String tableName) {
        // Goes through dbExecSQL, which does nothing for a null database or empty SQL; IF EXISTS
        // makes a missing table harmless.
        dbExecSQL(db, getDropTableStatements(tableName));
    }

    private static void dbExecSQL(SQLiteDatabase db, String sql)
            throws SQLException {
        if (db == null || TextUtils.isEmpty(sql)) {
            return;
        }
        db.execSQL(sql);
    }


    private static String getDropTableStatements(String tableName) {
        // The table name goes into the SQL unquoted.
        return "DROP TABLE IF EXISTS " + tableName;
    }



}
