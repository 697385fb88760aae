/*
 * Maps ExpressionShopEntity objects to the ExpressionShop table for greenDAO's AbstractDao. Each
 * row is keyed by expressionId and also holds a pid and a description. bindValues writes the three
 * fields to parameters 1 to 3, and readEntity reads them back from columns offset to offset+2, in
 * the order set by the Properties ordinals and createTable. The PID column here is a plain integer
 * with no foreign-key constraint, so the schema does not tie it to rows of any other table.
 */
package com.taobao.message.biz.orm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taobao.message.biz.orm.po.expression.ExpressionShopEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping of ExpressionShopEntity to the ExpressionShop table, keyed by expressionId.
 */
public class ExpressionShopEntityDao extends AbstractDao<ExpressionShopEntity, Long> {

    public static final String TABLENAME = "ExpressionShop";

    public static class Properties {
        /**
         * ExpressionId at ordinal 0 is the primary key, while Pid at ordinal 1 is an ordinary
         * column despite sharing its name with the key of ExpressionPkgShop.
         */
        public final static Property ExpressionId = new Property(0, Long.class, "expressionId", true, "EXPRESSION_ID");
        public final static Property Pid = new Property(1, Long.class, "pid", false, "PID");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
    }

    public ExpressionShopEntityDao(DaoConfig config) {
        super(config);
    }

    public ExpressionShopEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // EXPRESSION_ID INTEGER PRIMARY KEY aliases the SQLite rowid. A caller-supplied
        // expressionId is stored as given, and a null one gets the next rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"ExpressionShop\" (" + //
                "\"EXPRESSION_ID\" INTEGER PRIMARY KEY," + // 0: expressionId
                "\"PID\" INTEGER," + // 1: pid
                "\"DESCRIPTION\" TEXT);"); // 2: description
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ExpressionShop\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExpressionShopEntity entity) {
        // Clearing first makes a field skipped below as null bind as SQL NULL rather than as a
        // value left on a reused statement.
        stmt.clearBindings();
        Long expressionId = entity.getExpressionId();
        if (expressionId != null) {
            stmt.bindLong(1, expressionId);
        }
        Long pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(2, pid);
        }
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ExpressionShopEntity entity) {
        // Must bind the same indexes as the DatabaseStatement overload, so change both together.
        stmt.clearBindings();
        Long expressionId = entity.getExpressionId();
        if (expressionId != null) {
            stmt.bindLong(1, expressionId);
        }
        Long pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(2, pid);
        }
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key column at offset and returns null for SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ExpressionShopEntity readEntity(Cursor cursor, int offset) {
        // Creates the entity with its no-arg constructor and fills it through the three-argument
        // readEntity.
        ExpressionShopEntity entity = new ExpressionShopEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ExpressionShopEntity entity, int offset) {
        // offset is where this entity's columns begin in the cursor row. A NULL column becomes
        // null on the entity.
        entity.setExpressionId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(ExpressionShopEntity entity, long rowId) {
        // The rowId of an insert equals EXPRESSION_ID, so it is copied into the entity as its key.
        entity.setExpressionId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ExpressionShopEntity entity) {
        if(entity != null) {
            return entity.getExpressionId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ExpressionShopEntity entity) {
        // False when expressionId is null, that is, before a first insert where the caller did not
        // choose an id.
        return entity.getExpressionId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base DAO store the rowId back into the entity after insert.
        return true;
    }

}
