/*
 * Maps AssociationInputConfigPO entities to rows of the AssociatingInput SQLite table for
 * greenDAO. The Properties ordinals, the column order in createTable, the statement indexes in
 * bindValues and the cursor offsets in the readEntity methods must all agree: ordinal n is bound
 * at index n+1 and read at offset+n. The id column is the auto-incremented primary key, and
 * updateKeyAfterInsert copies the new row id back into the entity after an insert. DaoMaster
 * creates, drops and registers this DAO alongside the others.
 */
package com.taobao.message.biz.orm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taobao.message.biz.orm.po.AssociationInputConfigPO;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Keyed by a Long that wraps the entity's primitive long id.
 */
public class AssociationInputConfigPODao extends AbstractDao<AssociationInputConfigPO, Long> {

    /**
     * Must equal the table name hard-coded in createTable and dropTable.
     */
    public static final String TABLENAME = "AssociatingInput";

    /**
     * Properties of entity AssociationInputConfigPO.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks the primary key, and only Id has it set to true; the last
         * argument is the column name, which must match createTable.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property TargetId = new Property(1, String.class, "targetId", false, "TARGET_ID");
        public final static Property IsEnable = new Property(2, boolean.class, "isEnable", false, "IS_ENABLE");
        public final static Property RequestInterval = new Property(3, int.class, "requestInterval", false, "REQUEST_INTERVAL");
        public final static Property LastRequestTime = new Property(4, long.class, "lastRequestTime", false, "LAST_REQUEST_TIME");
        public final static Property BizType = new Property(5, String.class, "bizType", false, "BIZ_TYPE");
        public final static Property Extra = new Property(6, String.class, "extra", false, "EXTRA");
    }


    public AssociationInputConfigPODao(DaoConfig config) {
        super(config);
    }
    
    public AssociationInputConfigPODao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating the table when it already exists makes SQLite fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TEXT columns accept NULL; the boolean, interval and time columns are NOT NULL, matching
        // their primitive field types.
        db.execSQL("CREATE TABLE " + constraint + "\"AssociatingInput\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"TARGET_ID\" TEXT," + // 1: targetId
                "\"IS_ENABLE\" INTEGER NOT NULL ," + // 2: isEnable
                "\"REQUEST_INTERVAL\" INTEGER NOT NULL ," + // 3: requestInterval
                "\"LAST_REQUEST_TIME\" INTEGER NOT NULL ," + // 4: lastRequestTime
                "\"BIZ_TYPE\" TEXT," + // 5: bizType
                "\"EXTRA\" TEXT);"); // 6: extra
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AssociatingInput\"";
        db.execSQL(sql);
    }

    /**
     * Both overloads bind identical values; one serves greenDAO's Database statement wrapper, the
     * other a raw SQLiteStatement, so a column change must be made in both.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AssociationInputConfigPO entity) {
        // Clearing first makes a null string field end up as NULL, instead of keeping a value
        // bound for an earlier entity on this statement.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(2, targetId);
        }
        // Booleans are stored as 1 or 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(3, entity.getIsEnable() ? 1L: 0L);
        stmt.bindLong(4, entity.getRequestInterval());
        stmt.bindLong(5, entity.getLastRequestTime());
 
        // Example of the index rule: BizType has ordinal 5, so it binds at index 6 and is read at
        // offset + 5.
        String bizType = entity.getBizType();
        if (bizType != null) {
            stmt.bindString(6, bizType);
        }
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(7, extra);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AssociationInputConfigPO entity) {
        // Same clear-then-bind order as the other overload, and for the same reason.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(2, targetId);
        }
        stmt.bindLong(3, entity.getIsEnable() ? 1L: 0L);
        stmt.bindLong(4, entity.getRequestInterval());
        stmt.bindLong(5, entity.getLastRequestTime());
 
        String bizType = entity.getBizType();
        if (bizType != null) {
            stmt.bindString(6, bizType);
        }
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(7, extra);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is this entity's first column, at offset + 0, whatever columns come before it in
        // the cursor.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AssociationInputConfigPO readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start, so rows from a cursor that joins other
        // tables can be read; null TEXT columns come back as null, not as empty strings.
        AssociationInputConfigPO entity = new AssociationInputConfigPO( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // targetId
            cursor.getShort(offset + 2) != 0, // isEnable
            cursor.getInt(offset + 3), // requestInterval
            cursor.getLong(offset + 4), // lastRequestTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // bizType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // extra
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AssociationInputConfigPO entity, int offset) {
        // Refreshes an existing entity object in place, using the same column mapping as the
        // constructor form above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setTargetId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsEnable(cursor.getShort(offset + 2) != 0);
        entity.setRequestInterval(cursor.getInt(offset + 3));
        entity.setLastRequestTime(cursor.getLong(offset + 4));
        entity.setBizType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExtra(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AssociationInputConfigPO entity, long rowId) {
        // Returns the row id as the key; with an INTEGER PRIMARY KEY column, that is the id SQLite
        // assigned.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AssociationInputConfigPO entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(AssociationInputConfigPO entity) {
        // Always throws; with a primitive long id there is no unset state to test.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update and refresh on these entities.
        return true;
    }
    

}
