package com.taobao.message.biz.orm.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.taobao.message.biz.orm.dao.DaoMaster;
import com.taobao.message.kit.util.MessageLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;

public class BizDBUpgradeHelper {
    private static final String TAG = "BizDBUpgradeHelper";
    /**
     * Set by tableUpgradeAuto and read by getEntityAllColumns and upgradeTable; it stays null
     * until tableUpgradeAuto has run, so getEntityAllColumns cannot be called on its own before
     * that.
     */
    private static HashMap<String, Class<? extends AbstractDao<?, ?>>> tableDaoClassMap;

    //通过对比实体表和数据库字段信息来进行数据库升级
    public static void tableUpgradeAuto(SQLiteDatabase db) {
        // The map must be filled first because getEntityAllColumns iterates it.
        tableDaoClassMap = getTableNameDaoClassMap(db);
        HashMap<String, List<String>> entityAllColumns = getEntityAllColumns(db);
        // This snapshot is taken before any table is created, so tables made in the first loop are
        // absent from it and are skipped by the second loop.
        HashMap<String, List<String>> dbAllTableColumns = getDBAllTableColumns(db);
        //新增数据库表
        for (String tableName : entityAllColumns.keySet()) {
            // Only entity tables are visited, so tables that exist only in the database, such as
            // SQLite or Android bookkeeping tables, never match and are never touched.
            if (!dbAllTableColumns.containsKey(tableName)) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "reflectCreateTable: " + tableName);
                }
                //实体新增了表，新建个表
                reflectCreateTable(db, tableDaoClassMap.get(tableName));
            }
        }
        //检测是否有修改字段
        for (String tableName : entityAllColumns.keySet()) {
            if (dbAllTableColumns.containsKey(tableName)) {
                List<String> entityColumns = entityAllColumns.get(tableName);
                List<String> dbColumns = dbAllTableColumns.get(tableName);
                if (isColumnModified(entityColumns, dbColumns)) {
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, "upgradeTable: " + tableName
                                + " entityColumns: " + entityColumns.toString()
                                + " dbColumns: " + dbColumns.toString());
                    }
                    // Any failure inside upgradeTable is caught there, so one failing table does
                    // not stop the loop from handling the rest.
                    upgradeTable(db, tableName, entityColumns, dbColumns);
                }
            }
        }

    }

    //获取表名对应的Dao类
    private static HashMap<String, Class<? extends AbstractDao<?, ?>>> getTableNameDaoClassMap(SQLiteDatabase db) {
        ArrayList<Class<? extends AbstractDao<?, ?>>> daoClassList = getDaoClassList(db);
        HashMap<String, Class<? extends AbstractDao<?, ?>>> tableDaoClassMap = new HashMap<String, Class<? extends AbstractDao<?, ?>>>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClassList) {
            // Keys come from each DAO's static TABLENAME; a DAO whose field cannot be read is
            // stored under the empty string that getEntityTableName falls back to.
            tableDaoClassMap.put(getEntityTableName(daoClass), daoClass);
        }
        return tableDaoClassMap;
    }

    //获取所有的DaoClass
    private static ArrayList<Class<? extends AbstractDao<?, ?>>> getDaoClassList(SQLiteDatabase db) {
        ArrayList<Class<? extends AbstractDao<?, ?>>> daoList = new ArrayList<Class<? extends AbstractDao<?, ?>>>();
        DaoMaster daoMaster = new DaoMaster(db);
        // A DaoMaster is built only to read the private daoConfigMap declared in its superclass,
        // whose keys are the registered DAO classes.
        Class<?> clzz = daoMaster.getClass().getSuperclass();
        Map<Class<? extends AbstractDao<?, ?>>, ?> daoConfigMap = null;
        try {
            Field field = clzz.getDeclaredField("daoConfigMap");
            field.setAccessible(true);
            daoConfigMap = (Map<Class<? extends AbstractDao<?, ?>>, ?>) field.get(daoMaster);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // If reflection failed the list stays empty, and tableUpgradeAuto then creates and
        // upgrades nothing.
        if (daoConfigMap != null) {
            daoList.addAll(daoConfigMap.keySet());
        }
        return daoList;
    }

    private static boolean isColumnModified(List<String> entityColumns, List<String> dbColumns) {
        ArrayList<String> entityColumnList = new ArrayList<String>(entityColumns);
        ArrayList<String> dbColumnList = new ArrayList<String>(dbColumns);
        // List equality is order-sensitive: entity [_id, name] against database [name, _id] counts
        // as modified and triggers a full table rebuild, even though no column was added or
        // removed.
        if (entityColumnList.equals(dbColumnList)) {
            return false;
        } else {
            return true;
        }
    }

    private static List<String> getCommonColumns(List<String> entityColumns, List<String> dbColumns) {
        List<String> commonColumns = new ArrayList<String>();
        // Keeps entity order and drops columns found on only one side; entity [_id, name, age] and
        // database [_id, name, old] give [_id, name].
        for (String columnName : entityColumns) {
            if (dbColumns.contains(columnName)) {
                commonColumns.add(columnName);
            }
        }
        return commonColumns;
    }

    public static HashMap<String, List<String>> getEntityAllColumns(SQLiteDatabase db) {

        HashMap<String, List<String>> res = new HashMap<String, List<String>>();
        for (HashMap.Entry<String, Class<? extends AbstractDao<?, ?>>> entry : tableDaoClassMap.entrySet()) {
            res.put(entry.getKey(), getEntityColumns(entry.getValue()));
        }
        return res;
    }

    public static HashMap<String, List<String>> getDBAllTableColumns(SQLiteDatabase db) {
        HashMap<String, List<String>> res = new HashMap<String, List<String>>();
        List<String> dbTableNameList = getDBTables(db);
        for (String dbTable : dbTableNameList) {
            res.put(dbTable, getDBTableColumns(db, dbTable));
        }
        return res;
    }

    //获取数据库中所有表名
    private static List<String> getDBTables(SQLiteDatabase db) {

        List<String> dbTableList = new ArrayList<String>();
        // Every table in the file is listed, including ones with no DAO; callers only look up
        // entity table names in the result.
        String sql = "select name from sqlite_master where type = 'table';";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    dbTableList.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dbTableList;
    }

    //获取数据库中某个表的字段
    private static List<String> getDBTableColumns(SQLiteDatabase db, String tableName) {

        List<String> dbTableList = new ArrayList<String>();
        String sql = "PRAGMA table_info(" + tableName + ")";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    dbTableList.add(cursor.getString(1));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dbTableList;
    }


    //获取Dao类的表名
    private static String getEntityTableName(Class<? extends AbstractDao<?, ?>> daoclazz) {
        try {
            // TABLENAME is read as a public static field, hence the null receiver.
            return (String) daoclazz.getField("TABLENAME").get(null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // Reached only when the field is missing or inaccessible.
        return "";
    }

    //通过反射获取Property字段
    private static Property[] reflectProperties(Class<? extends AbstractDao<?, ?>> daoclazz)
            throws ClassNotFoundException, IllegalArgumentException, IllegalAccessException {
        // Get properties class via reflection; finds inner classes by name.
        Class propertiesClass = Class.forName(daoclazz.getName() + "$Properties");
        Field[] fields = propertiesClass.getDeclaredFields();
        ArrayList<Property> listProperty = new ArrayList<Property>();
        for (Field field : fields) {
            // Only public static fields are considered, and values that are not Property instances
            // are ignored.
            if ((field.getModifiers() & Modifier.PUBLIC) != 0
                    && (field.getModifiers() & Modifier.STATIC) != 0) {
                Object property = field.get(null);
                if (property instanceof Property) {
                    listProperty.add((Property) property);
                }
            }
        }
        // The array is sized by the number of properties and indexed by ordinal, so ordinals must
        // be exactly 0 to n-1: a repeated ordinal raises DaoException, and one at or above n
        // raises ArrayIndexOutOfBoundsException. This ordinal order is the column order compared
        // against the database.
        Property[] properitis = new Property[listProperty.size()];
        for (Property property : listProperty) {
            if (properitis[property.ordinal] != null) {
                throw new DaoException("Duplicate property ordinals");
            }
            properitis[property.ordinal] = property;
        }
        return properitis;
    }

    //通过反射获取Dao类对应的字段
    private static List<String> getEntityColumns(Class<? extends AbstractDao<?, ?>> daoclazz) {
        try {
            // ClassNotFoundException and IllegalAccessException end in a null result, while
            // DaoException and other runtime errors propagate to the caller.
            Property[] properties = reflectProperties(daoclazz);
            List<String> entityColumns = new ArrayList<String>();
            for (int i = 0; i < properties.length; i++) {
                entityColumns.add(properties[i].columnName);
            }
            return entityColumns;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 反射调用Dao类createTable
    private static boolean reflectCreateTable(SQLiteDatabase sqLiteDatabase, Class<? extends AbstractDao<?, ?>> daoClass) {
        try {
            // createTable(Database, boolean) must be declared on the DAO class itself and be
            // static, since it is invoked with a null receiver.
            Method method = daoClass.getDeclaredMethod("createTable", Database.class, Boolean.TYPE);
            // The raw SQLiteDatabase is wrapped in greenDAO's StandardDatabase, and true is passed
            // as the ifNotExists flag, which lets upgradeTable call this twice for the same table.
            method.invoke(null, new StandardDatabase(sqLiteDatabase), true);
            return true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // InvocationTargetException carries any error thrown by createTable itself, such as an
            // SQL failure; all three cases yield false.
            e.printStackTrace();
        }
        return false;
    }

    //检测表名是否存在
    private static boolean isTableExists(SQLiteDatabase db, String tableName) {
        if (db == null || TextUtils.isEmpty(tableName)) {
            return false;
        }
        int count = 0;
        Cursor cursor = null;
        try {
            String sql = "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = '" + tableName + "'";
            cursor = db.rawQuery(sql, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            count = cursor.getInt(0);
            return count > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 处理数据表新旧字段不同的情况
     *
     * @param db           数据库操作对象
     * @param tableName    表名称
     * @param entityColumn 新表字段
     * @param deviceColumn 数据库已有表的字段
     */
    private static void upgradeTable(SQLiteDatabase db
            , String tableName
            , List<String> entityColumn
            , List<String> deviceColumn) {
        // Everything up to setTransactionSuccessful is one transaction; any exception skips that
        // call, so endTransaction rolls back and the original table is kept.
        db.beginTransaction();

        try {
            List<String> commonColumns = getCommonColumns(entityColumn, deviceColumn);
            // With no shared column there is nothing to copy, so the rebuild is abandoned before
            // the table is renamed.
            if (null == commonColumns || commonColumns.size() < 1) {
                throw new Exception("commonColumns null");
            }
            if (tableDaoClassMap == null) {
                throw new Exception("tableDaoClassMap null");
            }
            Class clazz = tableDaoClassMap.get(tableName);
            final String tempTableName = tableName + "_temp";
            // A leftover temp table from an earlier run would make the rename fail, so it is
            // dropped first.
            db.execSQL("DROP TABLE IF EXISTS " + tempTableName + ";");
            // After the rename, the entity's createTable builds an empty table under the original
            // name with the current columns.
            db.execSQL("ALTER TABLE " + tableName + " RENAME TO " + tempTableName);
            if (!reflectCreateTable(db, clazz)) {
                throw new Exception("reflectCreateTable failed");
            }
            // Example: shared columns [_id, name] give "_id,name"; a new entity column age gets
            // its SQL default, and a dropped database column old is discarded with the temp table.
            String columnList = TextUtils.join(",", commonColumns);
            insertToNewTable(db, columnList, tableName, tempTableName);
            // The old index names went away with the temp table, so the entity's indexes are created again here.
            if (!reflectCreateTable(db, clazz)) {
                throw new Exception("reflectCreateTable failed");
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The exception is only printed, so callers are not told that the table was left
            // unchanged.
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    private static void insertToNewTable(SQLiteDatabase db, String columnList, String tableName, String tempTableName) {
        // The same column list is used on both sides, pairing columns by name rather than by
        // position.
        db.execSQL("INSERT INTO " + tableName + " ("
                + columnList + ")"
                + "  SELECT " + columnList
                + " FROM " + tempTableName
        );

        // The temp table is dropped inside the caller's transaction, so a later failure rolls the
        // drop back too.
        db.execSQL(getDropTableStatements(tempTableName));
    }

    private static void dbExecSQL(SQLiteDatabase db, String sql) throws SQLException {
        // A null database or an empty statement is a silent no-op.
        if (null == db || TextUtils.isEmpty(sql)) {
            return;
        }
        db.execSQL(sql);
    }

    private static String getDropTableStatements(String tableName) {
        return "DROP TABLE IF EXISTS " + tableName;
    }

    /**
     * 删除数据表
     */
    public static void dropTable(SQLiteDatabase db, String tableName) {
        dbExecSQL(db, getDropTableStatements(tableName));
    }
}
