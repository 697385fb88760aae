/*
 * Maps RippleSortedTimePO objects to rows of the "ripplesortedtime" table through greenDAO's
 * AbstractDao hooks. The static createTable and dropTable methods manage the table and its two
 * indexes. bindValues writes an entity into statement slots 1 to 7, and the readEntity methods
 * rebuild one from cursor columns offset to offset+6. updateKeyAfterInsert copies the new row id
 * back into the entity. The column order must stay the same in Properties ordinals, the CREATE
 * TABLE text, the bind slots and the cursor offsets.
 */
package com.taobao.message.datasdk.orm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taobao.message.datasdk.orm.model.RippleSortedTimePO;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
* DAO for table "ripplesortedtime".
*/
public class RippleSortedTimePODao extends AbstractDao<RippleSortedTimePO, Long> {

    /**
     * Also read by reflection in DBUpgradeHelper.getEntityTableName, which maps this DAO to its
     * table by this value.
     */
    public static final String TABLENAME = "ripplesortedtime";

    /**
     * Properties of entity RippleSortedTimePO.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 match column positions. DBUpgradeHelper.reflectProperties puts each
         * Property at the array index given by its ordinal and throws DaoException if two share
         * one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Key = new Property(2, String.class, "key", false, "KEY");
        public final static Property ColumnType = new Property(3, String.class, "columnType", false, "COLUMN_TYPE");
        public final static Property Time = new Property(4, long.class, "time", false, "TIME");
        public final static Property LeftDelta = new Property(5, int.class, "leftDelta", false, "LEFT_DELTA");
        public final static Property RightDelta = new Property(6, int.class, "rightDelta", false, "RIGHT_DELTA");
    }


    public RippleSortedTimePODao(DaoConfig config) {
        super(config);
    }

    public RippleSortedTimePODao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // DBUpgradeHelper.reflectCreateTable passes true, so the table and both index statements
        // do nothing for objects that already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ripplesortedtime\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"KEY\" TEXT," + // 2: key
                "\"COLUMN_TYPE\" TEXT," + // 3: columnType
                "\"TIME\" INTEGER NOT NULL ," + // 4: time
                "\"LEFT_DELTA\" INTEGER NOT NULL ," + // 5: leftDelta
                "\"RIGHT_DELTA\" INTEGER NOT NULL );"); // 6: rightDelta
        // The unique index covers type, key, time and column type, the fields that tell one
        // store's record apart, so rows of other types or keys may share a time.
        db.execSQL("CREATE INDEX " + constraint + "ripplesortedtime_time_idx ON \"ripplesortedtime\"" +
                " (\"TIME\" ASC);");
        // Inserting a second row with equal TYPE, KEY, TIME and COLUMN_TYPE fails with a
        // constraint error. SQLite treats NULLs as distinct here, so rows whose KEY or COLUMN_TYPE
        // is null never collide.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "un_ripplesortedtime ON \"ripplesortedtime\"" +
                " (\"TYPE\" ASC, \"KEY\" ASC, \"TIME\" ASC, \"COLUMN_TYPE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ripplesortedtime\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RippleSortedTimePO entity) {
        // Clearing first matters because a null key or columnType is left unbound. It then goes in
        // as NULL rather than keeping a value bound for an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound and goes in as NULL, so AUTOINCREMENT chooses the row id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // SQLite parameters are 1-based, so each slot is the column ordinal plus one; for example
        // TIME, ordinal 4, uses slot 5.
        stmt.bindLong(2, entity.getType());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
 
        String columnType = entity.getColumnType();
        if (columnType != null) {
            stmt.bindString(4, columnType);
        }
        stmt.bindLong(5, entity.getTime());
        stmt.bindLong(6, entity.getLeftDelta());
        stmt.bindLong(7, entity.getRightDelta());
    }

    /**
     * Same binding as the DatabaseStatement overload, but for Android's own SQLiteStatement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RippleSortedTimePO entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
 
        String columnType = entity.getColumnType();
        if (columnType != null) {
            stmt.bindString(4, columnType);
        }
        stmt.bindLong(5, entity.getTime());
        stmt.bindLong(6, entity.getLeftDelta());
        stmt.bindLong(7, entity.getRightDelta());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the id sits at offset
        // + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RippleSortedTimePO readEntity(Cursor cursor, int offset) {
        // The int and long columns are read without an isNull check because the table declares
        // them NOT NULL.
        RippleSortedTimePO entity = new RippleSortedTimePO( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // key
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // columnType
            cursor.getLong(offset + 4), // time
            cursor.getInt(offset + 5), // leftDelta
            cursor.getInt(offset + 6) // rightDelta
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RippleSortedTimePO entity, int offset) {
        // Fills an existing entity in place, using the same offsets as the constructor-based
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setColumnType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
        entity.setLeftDelta(cursor.getInt(offset + 5));
        entity.setRightDelta(cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RippleSortedTimePO entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so SQLite's row id from the insert is the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RippleSortedTimePO entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(RippleSortedTimePO entity) {
        // Unlike getKey, this assumes a non-null entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
