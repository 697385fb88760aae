/*
 * Maps ExpressionPkgUnionDaoEntity objects to the three-column ExpressionPkgUnion table, an
 * autoincrement id plus a text key and a text value, for greenDAO's AbstractDao. bindValues writes
 * id, key and value to parameters 1 to 3, and readEntity reads them back from cursor columns
 * offset to offset+2. Both orders match the Properties ordinals and createTable. Nothing in the
 * schema makes KEY unique, so the same key can be stored in several rows.
 */
package com.taobao.message.biz.orm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taobao.message.biz.orm.po.expression.ExpressionPkgUnionDaoEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping of ExpressionPkgUnionDaoEntity to the ExpressionPkgUnion table, keyed by id.
 */
public class ExpressionPkgUnionDaoEntityDao extends AbstractDao<ExpressionPkgUnionDaoEntity, Long> {

    public static final String TABLENAME = "ExpressionPkgUnion";

    public static class Properties {
        /**
         * Id maps to the column named _id, not ID, so the Properties, the CREATE TABLE statement
         * and any raw queries must all use that spelling.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
    }

    public ExpressionPkgUnionDaoEntityDao(DaoConfig config) {
        super(config);
    }

    public ExpressionPkgUnionDaoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With AUTOINCREMENT, SQLite hands out ids that only grow, so an id freed by a delete is
        // not given to a later row.
        db.execSQL("CREATE TABLE " + constraint + "\"ExpressionPkgUnion\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"KEY\" TEXT," + // 1: key
                "\"VALUE\" TEXT);"); // 2: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ExpressionPkgUnion\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExpressionPkgUnionDaoEntity entity) {
        // Clearing first makes a null key or value bind as NULL rather than as whatever the
        // previous entity left on a reused statement.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so an insert receives a fresh autoincrement id.
            stmt.bindLong(1, id);
        }
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ExpressionPkgUnionDaoEntity entity) {
        // Must bind the same three indexes as the DatabaseStatement overload.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ExpressionPkgUnionDaoEntity readEntity(Cursor cursor, int offset) {
        ExpressionPkgUnionDaoEntity entity = new ExpressionPkgUnionDaoEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ExpressionPkgUnionDaoEntity entity, int offset) {
        // Columns are read at offset, offset+1 and offset+2. A NULL in any of them becomes null on
        // the entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(ExpressionPkgUnionDaoEntity entity, long rowId) {
        // The insert's rowId is the _id value, because an INTEGER PRIMARY KEY column is the rowid
        // in SQLite, so it is stored as the entity's key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ExpressionPkgUnionDaoEntity entity) {
        // Returns null both for a null entity and for one not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ExpressionPkgUnionDaoEntity entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
